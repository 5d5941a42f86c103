/*
 * Holds one points-ledger entry, with score, type code, creation time, related id, a selection
 * flag and an optional nested ScoreOrder, and maps the type code and timestamp to display text.
 * getTypeString and getTomeString read only fields set beforehand; all other members are plain
 * accessors.
 */
package com.bravitec.emro.model;

import com.bravitec.emro.comm.CommUtils;

public class IntegralDetailItem {
    /**
     * Selection flag with no effect on any other member; false by default.
     */
    private boolean isSelect;
    private String related_id;
    private int score;
    private long create_time;
    private String id;
    private int type;
    /**
     * Null until set; callers must check before reading its fields.
     */
    private ScoreOrder scoreOrder;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Codes 1, 2 and 3 map to fixed labels; any other value, including the default 0, returns an
     * empty string.
     */
    public String getTypeString(){
        switch (type){
            case 1:
                return "下单收入";
            case 2:
                return "兑换支出";
            case 3:
                return "过期清零";
            default:
                return "";
        }
    }

    public String getRelated_id() {
        return related_id;
    }

    public void setRelated_id(String related_id) {
        this.related_id = related_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCreate_time() {
        return create_time;
    }

    /**
     * Formats create_time through CommUtils.longToDate; any exception from it is swallowed and an
     * empty string is returned, so the caller never sees a failure.
     */
    public String getTomeString() {
        try {
            return CommUtils.longToDate(create_time);
        } catch (Exception e) {
            return "";
        }
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ScoreOrder getScoreOrder() {
        return scoreOrder;
    }

    public void setScoreOrder(ScoreOrder scoreOrder) {
        this.scoreOrder = scoreOrder;
    }

    /**
     * Static nested holder, creatable without an outer instance; carries order id, gift and goods
     * names and a goods count.
     */
    public static class ScoreOrder{
        private String dealerScoreId;
        private String orderId;
        private int goodscount;
        private String giftName;
        private String goodsName;

        public String getDealerScoreId() {
            return dealerScoreId;
        }

        public void setDealerScoreId(String dealerScoreId) {
            this.dealerScoreId = dealerScoreId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getGoodscount() {
            return goodscount;
        }

        public void setGoodscount(int goodscount) {
            this.goodscount = goodscount;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }
}
