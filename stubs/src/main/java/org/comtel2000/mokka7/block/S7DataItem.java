// Stand-in for the mokka7 S7 client library (org.comtel2000:mokka7), which Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks a simple line protocol of its own
// to the stand-in peer org.comtel2000.mokka7.standin.S7StandInPeer, not the S7 protocol.
package org.comtel2000.mokka7.block;

import org.comtel2000.mokka7.type.AreaType;
import org.comtel2000.mokka7.type.DataType;

/** One area read of a multi-variable request; result 0 means data holds the bytes read. */
public class S7DataItem {
    public final AreaType area;
    public final DataType type;
    public final int db;
    public final int start;
    public final int amount;
    public int result = -1;
    public byte[] data;

    public S7DataItem(AreaType area, DataType type, int db, int start, int amount) {
        this.area = area;
        this.type = type;
        this.db = db;
        this.start = start;
        this.amount = amount;
    }
}
