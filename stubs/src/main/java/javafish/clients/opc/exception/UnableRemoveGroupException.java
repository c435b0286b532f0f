// Stand-in for JEasyOPC (javafish.clients.opc), an OPC DA client over Windows DCOM that Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks to the in-process OpcDaStandInServer, not to DCOM.
package javafish.clients.opc.exception;

public class UnableRemoveGroupException extends OpcException {
    public UnableRemoveGroupException(String message) {
        super(message);
    }
}
