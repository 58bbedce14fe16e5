/*
 * Wraps a list of BeanCustomer entries. The list is null until set and is stored by reference, not
 * copied.
 */
package arz.comone.beans;

import java.util.List;

public class BeanCheckWatchList {

    private List<BeanCustomer> customers;

    public List<BeanCustomer> getCustomers() {
        return customers;
    }

    public void setCustomers(List<BeanCustomer> customers) {
        this.customers = customers;
    }
}
