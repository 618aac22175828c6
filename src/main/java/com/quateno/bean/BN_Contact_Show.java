package com.quateno.bean;

/**
 * A row of the lettered contact lists: a section header (no data) or a contact under it.
 */
public class BN_Contact_Show {
    private String section;
    private BN_Contact_Info data;
    private boolean selected;

    public BN_Contact_Show(String section) {
        this.section = section;
    }

    public BN_Contact_Show(String section, BN_Contact_Info data) {
        this.section = section;
        this.data = data;
    }

    public String getSection() {
        return section;
    }

    public BN_Contact_Info getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
