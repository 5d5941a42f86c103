package com.bravitec.emro.comm;

import com.bravitec.emro.model.CouponItem;

import java.util.List;

/**
 * Gson wrapper of the coupon list answer: {data: {list: [CouponItem]}}.
 */
public class CouponData {
    /**
     * Left null when the answer has no data key. Likewise list may be null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<CouponItem> list;

        public List<CouponItem> getList() {
            return list;
        }

        public void setList(List<CouponItem> list) {
            this.list = list;
        }
    }
}
