// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.AssignClassType;
import com.automatak.dnp3.enums.LinkStatus;
import com.automatak.dnp3.enums.PointClass;
import com.automatak.dnp3.enums.RestartMode;

public interface OutstationApplication {
    void onStateChange(LinkStatus value);

    void onKeepAliveInitiated();

    void onKeepAliveFailure();

    void onKeepAliveSuccess();

    boolean supportsWriteAbsoluteTime();

    boolean writeAbsoluteTime(long msSinceEpoch);

    boolean supportsAssignClass();

    void recordClassAssignment(AssignClassType type, PointClass clazz, int start, int stop);

    ApplicationIIN getApplicationIIN();

    RestartMode coldRestartSupport();

    RestartMode warmRestartSupport();

    int coldRestart();

    int warmRestart();
}
