/*
 * Callback contract JSTool uses for the page events it forwards.
 */
package com.dalrolor.wjxny.tool;

public interface JSToolListener {

    void OperationRelevant(String jsname, String data, String cs);

    void setProDetListener(String id, String re);
}
