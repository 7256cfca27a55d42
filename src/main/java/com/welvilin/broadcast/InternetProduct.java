/*
 * Holds one product row parsed from the server list in InternetProductActivity, with a getter and
 * setter for each String field and no other logic.
 */
package com.welvilin.broadcast;

public class InternetProduct {
    private String org_name;
    private String pro_name;
    private String pro_id;
    /**
     * For ordinary items this is copied from the item's first_word; hot-list items get a fixed
     * string instead.
     */
    private String first_word;
    private String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
    /**
     * Kept as text exactly as getString returned it, like every other field here.
     */
    private String wfsy;
    private String qrnh;

    private String added;


    public String getFirst_word() {
        return first_word;
    }

    public void setFirst_word(String first_word) {
		this.first_word = first_word;
	}

    
    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getWfsy() {
        return wfsy;
    }

    public void setWfsy(String wfsy) {
        this.wfsy = wfsy;
    }

    public String getQrnh() {
        return qrnh;
    }

    public void setQrnh(String qrnh) {
        this.qrnh = qrnh;
    }

    public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }
}
