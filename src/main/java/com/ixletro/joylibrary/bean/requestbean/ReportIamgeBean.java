package com.ixletro.joylibrary.bean.requestbean;

/**
 * A cell of the report image grid: a picked image (NOMAL) or the add tile (ADD, what a new cell is until
 * setType: ReportGroupActivity makes its add tile as new ReportIamgeBean + setFile("add")).
 * result holds the picker result list.
 */
public class ReportIamgeBean {
    public static final int NOMAL = 0;
    public static final int ADD = 1;

    private String file;
    private int type = ADD;
    private Object result;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
