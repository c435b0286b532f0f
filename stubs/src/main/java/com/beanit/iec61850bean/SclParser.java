// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
// Reads the data model of an SCL/ICD file: IEDs, logical devices and nodes, and the data type templates.
package com.beanit.iec61850bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SclParser {
    private final Map<String, Element> types = new HashMap<>();

    private SclParser() {
    }

    /** @return one server model per server (access point) of each IED of the file, in the file's order */
    public static List<ServerModel> parse(InputStream sclFileStream) throws SclParseException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = factory.newDocumentBuilder().parse(sclFileStream);
        } catch (Exception e) {
            throw new SclParseException(e);
        }
        return new SclParser().models(doc.getDocumentElement());
    }

    private List<ServerModel> models(Element scl) throws SclParseException {
        for (Element templates : children(scl, "DataTypeTemplates")) {
            for (Node n = templates.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).hasAttribute("id")) {
                    types.put(((Element) n).getAttribute("id"), (Element) n);
                }
            }
        }
        List<ServerModel> models = new ArrayList<>();
        for (Element ied : children(scl, "IED")) {
            for (Element accessPoint : children(ied, "AccessPoint")) {
                for (Element server : children(accessPoint, "Server")) {
                    ServerModel model = new ServerModel();
                    for (Element ld : children(server, "LDevice")) {
                        String ldName = ied.getAttribute("name") + ld.getAttribute("inst");
                        LogicalDevice device = new LogicalDevice(new ObjectReference(ldName));
                        List<Element> lns = children(ld, "LN0");
                        lns.addAll(children(ld, "LN"));
                        for (Element ln : lns) {
                            String lnName = ln.getAttribute("prefix") + ln.getAttribute("lnClass") + ln.getAttribute("inst");
                            LogicalNode node = new LogicalNode(new ObjectReference(ldName + "/" + lnName));
                            // Data objects come only from the type templates here: DOI and DAI
                            // elements of the logical node and their Val values are never read, so
                            // every attribute keeps its class's default, unlike the library, which
                            // applies those initial values.
                            for (Element dataObject : children(type(ln.getAttribute("lnType")), "DO")) {
                                String ref = node.getReference() + "." + dataObject.getAttribute("name");
                                for (String fc : fcs(type(dataObject.getAttribute("type")))) {
                                    FcDataObject fcDataObject = new FcDataObject(new ObjectReference(ref), Fc.fromString(fc));
                                    addDataObjectContent(fcDataObject, type(dataObject.getAttribute("type")), fc);
                                    node.addChild(fcDataObject);
                                }
                            }
                            device.addChild(node);
                        }
                        model.addChild(device);
                    }
                    models.add(model);
                }
            }
        }
        if (models.isEmpty()) {
            throw new SclParseException("No IED server found in the SCL file");
        }
        return models;
    }

    private Element type(String id) throws SclParseException {
        Element type = types.get(id);
        if (type == null) {
            throw new SclParseException("Type " + id + " is not defined in the DataTypeTemplates");
        }
        return type;
    }

    /** The functional constraints of the data attributes of a data object type, its sub data objects included. */
    private Set<String> fcs(Element doType) throws SclParseException {
        Set<String> fcs = new LinkedHashSet<>();
        for (Element da : children(doType, "DA")) {
            fcs.add(da.getAttribute("fc"));
        }
        for (Element sdo : children(doType, "SDO")) {
            fcs.addAll(fcs(type(sdo.getAttribute("type"))));
        }
        return fcs;
    }

    private void addDataObjectContent(FcModelNode parent, Element doType, String fc) throws SclParseException {
        for (Node n = doType.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            ObjectReference ref = new ObjectReference(parent.getReference() + "." + e.getAttribute("name"));
            if (e.getTagName().equals("DA") && fc.equals(e.getAttribute("fc"))) {
                parent.addChild(attribute(ref, Fc.fromString(fc), e));
            } else if (e.getTagName().equals("SDO") && fcs(type(e.getAttribute("type"))).contains(fc)) {
                FcDataObject sdo = new FcDataObject(ref, Fc.fromString(fc));
                addDataObjectContent(sdo, type(e.getAttribute("type")), fc);
                parent.addChild(sdo);
            }
        }
    }

    /**
     * A DA's count attribute is not read, so an array attribute becomes one single attribute in
     * this stub, unlike the library, which builds an Array node for it.
     */
    private FcModelNode attribute(ObjectReference ref, Fc fc, Element da) throws SclParseException {
        String bType = da.getAttribute("bType");
        if (bType.equals("Struct")) {
            ConstructedDataAttribute struct = new ConstructedDataAttribute(ref, fc);
            for (Element bda : children(type(da.getAttribute("type")), "BDA")) {
                struct.addChild(attribute(new ObjectReference(ref + "." + bda.getAttribute("name")), fc, bda));
            }
            return struct;
        }
        switch (bType) {
            case "BOOLEAN": return new BdaBoolean(ref, fc);
            case "INT8": case "Enum": return new BdaInt8(ref, fc);
            case "INT16": return new BdaInt16(ref, fc);
            case "INT24": case "INT32": return new BdaInt32(ref, fc);
            case "INT64": return new BdaInt64(ref, fc);
            case "INT128": return new BdaInt128(ref, fc);
            case "INT8U": return new BdaInt8U(ref, fc);
            case "INT16U": return new BdaInt16U(ref, fc);
            case "INT24U": case "INT32U": return new BdaInt32U(ref, fc);
            case "FLOAT32": return new BdaFloat32(ref, fc);
            case "FLOAT64": return new BdaFloat64(ref, fc);
            case "Dbpos": return new BdaDoubleBitPos(ref, fc);
            case "Tcmd": return new BdaTapCommand(ref, fc);
            case "Quality": return new BdaQuality(ref, fc);
            case "Timestamp": return new BdaTimestamp(ref, fc);
            case "EntryTime": return new BdaEntryTime(ref, fc);
            case "Check": return new BdaCheck(ref, fc);
            case "OptFlds": return new BdaOptFlds(ref, fc);
            case "TrgOps": return new BdaTriggerConditions(ref, fc);
            case "Unicode255": return new BdaUnicodeString(ref, fc);
            default:
                if (bType.startsWith("VisString") || bType.equals("ObjRef") || bType.equals("Currency")) {
                    return new BdaVisibleString(ref, fc);
                }
                if (bType.startsWith("Octet") || bType.equals("EntryID")) {
                    return new BdaOctetString(ref, fc);
                }
                throw new SclParseException("Basic type " + bType + " of " + ref + " is not supported");
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                result.add((Element) n);
            }
        }
        return result;
    }
}
