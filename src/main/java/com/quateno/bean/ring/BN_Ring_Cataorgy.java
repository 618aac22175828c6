package com.quateno.bean.ring;

/**
 * A ring category: its title and the id the ring list asks for.
 */
public class BN_Ring_Cataorgy {
    private String name;
    private String cateId;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getCateId() {
        return cateId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
