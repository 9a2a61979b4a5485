/*
 * Describes one pack by pack id, store product id, name, description and promo image, with a
 * getter and setter for each and a toString.
 */
package com.apps.just4laughs.models;

public class PackDetails {

    private String promo_image;

    private String pack_id;

    /**
     * in_app_product_id is kept apart from pack_id, so a lookup must use whichever key it was
     * built on.
     */
    private String in_app_product_id;

    private String name;

    private String description;

    public String getPromo_image ()
    {
        return promo_image;
    }

    public void setPromo_image (String promo_image)
    {
        this.promo_image = promo_image;
    }

    public String getPack_id ()
    {
        return pack_id;
    }

    public void setPack_id (String pack_id)
    {
        this.pack_id = pack_id;
    }

    public String getIn_app_product_id ()
    {
        return in_app_product_id;
    }

    public void setIn_app_product_id (String in_app_product_id)
    {
        this.in_app_product_id = in_app_product_id;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    @Override
    public String toString()
    {
        // Includes all five fields; unset ones print as "null".
        return "ClassPojo [promo_image = "+promo_image+", pack_id = "+pack_id+", in_app_product_id = "+in_app_product_id+", name = "+name+", description = "+description+"]";
    }
}
