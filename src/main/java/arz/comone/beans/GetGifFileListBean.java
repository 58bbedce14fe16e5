/*
 * Wraps a list of GetGifFileBean entries under the name device_ids. The list is null until set and
 * is stored by reference.
 */
package arz.comone.beans;

import java.util.List;

public class GetGifFileListBean {
    private List<GetGifFileBean> device_ids;

    public List<GetGifFileBean> getDevice_ids() {
        return device_ids;
    }

    public void setDevice_ids(List<GetGifFileBean> device_ids) {
        this.device_ids = device_ids;
    }
}
