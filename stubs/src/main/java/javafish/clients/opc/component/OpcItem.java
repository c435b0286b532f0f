// Stand-in for JEasyOPC (javafish.clients.opc), an OPC DA client over Windows DCOM that Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks to the in-process OpcDaStandInServer, not to DCOM.
package javafish.clients.opc.component;

import java.util.Calendar;
import javafish.clients.opc.variant.Variant;

/** An item (tag) of an OPC group with its last value, quality and time stamp. */
public class OpcItem {
    private final String itemName;
    private final boolean active;
    private final String accessPath;
    private Variant value = new Variant(0);
    private boolean quality;
    private Calendar timeStamp = Calendar.getInstance();

    public OpcItem(String itemName, boolean active, String accessPath) {
        this.itemName = itemName;
        this.active = active;
        this.accessPath = accessPath;
    }

    public String getItemName() { return itemName; }
    public boolean isActive() { return active; }
    public String getAccessPath() { return accessPath; }
    public Variant getValue() { return value; }
    public void setValue(Variant value) { this.value = value; }
    public boolean isQuality() { return quality; }
    public void setQuality(boolean quality) { this.quality = quality; }
    public Calendar getTimeStamp() { return timeStamp; }
    public void setTimeStamp(Calendar timeStamp) { this.timeStamp = timeStamp; }
}
