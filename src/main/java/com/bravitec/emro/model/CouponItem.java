/*
 * Holds one coupon's data and turns some of its fields into display strings: discount text, usage
 * threshold, platform and category scope, a taken-percentage figure and a usage period. The text
 * getters read only fields set beforehand, so they give meaningful output only after the object is
 * filled. getText1 also rewrites couponRate to two decimals as a side effect. All other members
 * are plain field accessors.
 */
package com.bravitec.emro.model;

import com.bravitec.emro.comm.CommUtils;

public class CouponItem {
    /**
     * A value of exactly 0 makes getText1 show the amount or free shipping instead of a discount
     * rate.
     */
    private float couponRate;
    private int strategyType;
    private float minimumAmount;
    private String couponName;
    /**
     * Object-typed fields here hold whatever value is set, so readers must check the type before
     * casting.
     */
    private Object couponNo;
    private int limitType;
    private int categoryType;
    private int remainedNum;
    private int marketLimitNum;
    private Object useStatus;
    private Object strategyNames;
    /**
     * Codes 1 to 4 pick a scope prefix in getText5; other values add no prefix.
     */
    private int platform;
    /**
     * Compared with cpNum in getLeftRate; a value above cpNum yields "0%".
     */
    private float marketRmNum;
    private int couponType;
    private int couponId;
    private int createId;
    private float couponAmount;
    private Object orderId;
    private Object createTime;
    private Object rankId;
    private int status;
    /**
     * Only the value 1 produces the free-shipping text, and only while couponRate is 0.
     */
    private int isFreeShipping;
    private Object dealerId;
    private int updateId;
    private int grantType;
    private Object updateTime;
    /**
     * Grant-period and use-period timestamps as longs; only useStarttime and useEndtime feed
     * getUseTime.
     */
    private long gtStartTime;
    private long useStarttime;
    private long gtEndTime;
    private int generateStatus;
    private int generateNum;
    private long useEndtime;
    private String brief;
    private int receiveCnt;
    private int position;
    private float cpNum;
    /**
     * canReceive and hasGot are plain flags; no method here derives or checks them.
     */
    private boolean canReceive;
    private boolean hasGot;

    /**
     * Read by no method here except its own getter.
     */
    private long currentTime;

    /**
     * A zero rate shows "包邮" when isFreeShipping is 1, otherwise "￥" plus the float amount, e.g.
     * 50 gives "￥50.0". A non-zero rate is rounded to two decimals, e.g. 8.567 → round(856.7) =
     * 857 → 8.57, shown as "8.57折".
     */
    public String getText1() {
        if(couponRate == 0){
            if(isFreeShipping == 1){
                return "包邮";
            }else{
                return "￥" + couponAmount;
            }
        }else {
            // Writes the rounded value back into the field, so getCouponRate returns it afterwards
            // and repeat calls round an already rounded value.
            couponRate = (float)(Math.round(couponRate * 100)) / 100;

            return couponRate + "折";
        }
    }

    /**
     * Builds the platform prefix, then the category part: platform 3 with categoryType 2 gives
     * "[限微信端]限品类"; platform 0 with categoryType 0 gives just "全品类".
     */
    public String getText5() {
        StringBuffer sb = new StringBuffer();
        if (platform == 1) {
            sb.append("[全平台]");
        } else if (platform == 2) {
            sb.append("[限PC端]");
        } else if (platform == 3) {
            sb.append("[限微信端]");
        } else if (platform == 4) {
            sb.append("[限APP端]");
        }

        // Any categoryType other than 0 counts as restricted.
        if (categoryType == 0) {
            sb.append("全品类");
        } else {
            sb.append("限品类");
        }

        return sb.toString();
    }

    /**
     * Shows the share already taken: 1 - marketRmNum / cpNum, rounded to two decimals, times 100,
     * truncated to int. E.g. cpNum 200 and marketRmNum 50 give 1 - 0.25 = 0.75, round(75) = 75,
     * /100 = 0.75, *100 = 75, so "75%".
     */
    public String getLeftRate() {
        // Checking cpNum first avoids dividing by zero; a remaining count above the total would
        // otherwise give a negative percentage.
        if (cpNum == 0 || cpNum < marketRmNum) {
            return "0%";
        } else {
            return ((int) ((float) (Math.round((1 - marketRmNum / cpNum) * 100)) / 100 * 100)) + "%";
        }
    }

    /**
     * Joins the two formatted timestamps with "-"; the date format comes from
     * CommUtils.longToDate2.
     */
    public String getUseTime() {
        return CommUtils.longToDate2(useStarttime) + "-" + CommUtils.longToDate2(useEndtime);
    }


    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public float getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(float couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * Returns the rounded rate once getText1 has run.
     */
    public float getCouponRate() {
        return couponRate;
    }

    public void setCouponRate(float couponRate) {
        this.couponRate = couponRate;
    }

    public int getIsFreeShipping() {
        return isFreeShipping;
    }

    public void setIsFreeShipping(int isFreeShipping) {
        this.isFreeShipping = isFreeShipping;
    }

    public float getMinimumAmount() {
        return minimumAmount;
    }

    /**
     * A threshold of 100 prints "满100.0可用", since float concatenation keeps the decimal; zero or
     * negative thresholds fall back to the any-amount text.
     */
    public String getText2() {
        if (minimumAmount > 0) {
            return "满" + minimumAmount + "可用";
        } else {
            return "满任意金额可用";
        }
    }

    public void setMinimumAmount(float minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public int getGrantType() {
        return grantType;
    }

    public void setGrantType(int grantType) {
        this.grantType = grantType;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

    public long getGtStartTime() {
        return gtStartTime;
    }

    public void setGtStartTime(long gtStartTime) {
        this.gtStartTime = gtStartTime;
    }

    public long getGtEndTime() {
        return gtEndTime;
    }

    public void setGtEndTime(long gtEndTime) {
        this.gtEndTime = gtEndTime;
    }

    public long getUseEndtime() {
        return useEndtime;
    }

    public void setUseEndtime(long useEndtime) {
        this.useEndtime = useEndtime;
    }

    public long getUseStarttime() {
        return useStarttime;
    }

    public void setUseStarttime(long useStarttime) {
        this.useStarttime = useStarttime;
    }

    public int getCreateId() {
        return createId;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public int getUpdateId() {
        return updateId;
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGenerateStatus() {
        return generateStatus;
    }

    public void setGenerateStatus(int generateStatus) {
        this.generateStatus = generateStatus;
    }

    public int getGenerateNum() {
        return generateNum;
    }

    public void setGenerateNum(int generateNum) {
        this.generateNum = generateNum;
    }

    public int getRemainedNum() {
        return remainedNum;
    }

    public void setRemainedNum(int remainedNum) {
        this.remainedNum = remainedNum;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getMarketLimitNum() {
        return marketLimitNum;
    }

    public void setMarketLimitNum(int marketLimitNum) {
        this.marketLimitNum = marketLimitNum;
    }

    public float getMarketRmNum() {
        return marketRmNum;
    }

    public void setMarketRmNum(float marketRmNum) {
        this.marketRmNum = marketRmNum;
    }

    public int getReceiveCnt() {
        return receiveCnt;
    }

    public void setReceiveCnt(int receiveCnt) {
        this.receiveCnt = receiveCnt;
    }

    public float getCpNum() {
        return cpNum;
    }

    public void setCpNum(float cpNum) {
        this.cpNum = cpNum;
    }

    public Object getRankId() {
        return rankId;
    }

    public void setRankId(Object rankId) {
        this.rankId = rankId;
    }

    public Object getDealerId() {
        return dealerId;
    }

    public void setDealerId(Object dealerId) {
        this.dealerId = dealerId;
    }

    public Object getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(Object couponNo) {
        this.couponNo = couponNo;
    }

    public Object getStrategyNames() {
        return strategyNames;
    }

    public void setStrategyNames(Object strategyNames) {
        this.strategyNames = strategyNames;
    }

    public Object getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(Object useStatus) {
        this.useStatus = useStatus;
    }

    public boolean isHasGot() {
        return hasGot;
    }

    public void setHasGot(boolean hasGot) {
        this.hasGot = hasGot;
    }

    public boolean isCanReceive() {
        return canReceive;
    }

    public void setCanReceive(boolean canReceive) {
        this.canReceive = canReceive;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public Object getOrderId() {
        return orderId;
    }

    public void setOrderId(Object orderId) {
        this.orderId = orderId;
    }
}
