package com.quateno.bean.my;

/**
 * A row of the permission list: which permission (id 0-4), its name, granted or not, being asked for.
 */
public class BN_Permission {
    private int id;
    private String name;
    private boolean status;
    private boolean progressing;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isStatus() {
        return status;
    }

    public boolean isProgressing() {
        return progressing;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setProgressing(boolean progressing) {
        this.progressing = progressing;
    }
}
