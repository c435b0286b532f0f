// Stand-in for JEasyOPC (javafish.clients.opc), an OPC DA client over Windows DCOM that Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks to the in-process OpcDaStandInServer, not to DCOM.
package javafish.clients.opc.component;

import java.util.ArrayList;
import java.util.List;

/** A group of OPC items read together. */
public class OpcGroup {
    private final String groupName;
    private final boolean active;
    private final int updateRate;
    private final float percentDeadBand;
    private final List<OpcItem> items = new ArrayList<>();

    public OpcGroup(String groupName, boolean active, int updateRate, float percentDeadBand) {
        this.groupName = groupName;
        this.active = active;
        this.updateRate = updateRate;
        this.percentDeadBand = percentDeadBand;
    }

    public void addItem(OpcItem item) { items.add(item); }
    public String getGroupName() { return groupName; }
    public boolean isActive() { return active; }
    public int getUpdateRate() { return updateRate; }
    public float getPercentDeadBand() { return percentDeadBand; }
    public List<OpcItem> getItems() { return items; }
}
