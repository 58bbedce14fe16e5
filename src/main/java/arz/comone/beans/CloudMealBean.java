/*
 * Describes one cloud storage plan as serializable fields: id, type, discount, monthly and yearly
 * price, and access type, each with a getter and setter. The three string constants give fixed
 * codes for callers. The bean itself never reads them or checks any field against them.
 */
package arz.comone.beans;

import java.io.Serializable;

public class CloudMealBean implements Serializable{

    /**
     * Fixed at 1L so Java serialization accepts earlier written instances while the fields stay
     * compatible. Changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * "w": 只写
     * "a": 全部
     */
    public static final String NONE = "wait_none";
    public static final String WRITE_ONLY = "w";
    public static final String ALL = "a";

    /**
     * meal_set_id : 云套餐id
     * store_type : 云套餐类型
     * discount : 折扣
     * month_price : 按月价格
     * year_price : 按年价格
     * access_type:服务类型
     */
    private String meal_set_id;
    private String store_type;
    /**
     * The discount and both prices are ints, so fractions cannot be stored. The class does no
     * conversion or range check on them.
     */
    private int discount;
    private int month_price;
    private int year_price;
    private String access_type;

    public String getMeal_set_id() {
        return meal_set_id;
    }

    public void setMeal_set_id(String meal_set_id) {
        this.meal_set_id = meal_set_id;
    }

    public String getStore_type() {
        return store_type;
    }

    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getMonth_price() {
        return month_price;
    }

    public void setMonth_price(int month_price) {
        this.month_price = month_price;
    }

    public int getYear_price() {
        return year_price;
    }

    public void setYear_price(int year_price) {
        this.year_price = year_price;
    }

    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    /**
     * String fields print quoted and numbers bare, and null strings appear as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "CloudMealBean{" +
                "meal_set_id='" + meal_set_id + '\'' +
                ", store_type='" + store_type + '\'' +
                ", discount=" + discount +
                ", month_price=" + month_price +
                ", year_price=" + year_price +
                ", access_type='" + access_type + '\'' +
                '}';
    }
}
