package com.qq.gdt.action;

/*
 * STAND-IN for Tencent GDT's ad conversion tracker, which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    private static final List<String> actions = new ArrayList<>();

    /** Records the conversion action the ad service would receive. */
    public static void logAction(String actionType) {
        actions.add(actionType);
    }

    public static List<String> getLoggedActions() {
        return actions;
    }
}
