/*
 * Stand-in for the Xiaomi push SDK's MiPushCommandMessage: a command's result, such as register's.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the SDK's class, it has no getCommand, so a result cannot be told apart by command name.
 */
public class MiPushCommandMessage implements Serializable {
    private final List<String> commandArguments;
    private final long resultCode;
    private final String reason;

    public MiPushCommandMessage(List<String> commandArguments, long resultCode, String reason) {
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
