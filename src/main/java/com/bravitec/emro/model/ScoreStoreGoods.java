package com.bravitec.emro.model;

/**
 * Gift of the points mall (keys id, name, smallPic, marketPrice, score).
 */
public class ScoreStoreGoods {
    /**
     * Same keys as the first five of ExchangeRecord, which adds num, characterStatus and a local
     * flag.
     */
    private String id;
    private String name;
    private String smallPic;
    private String marketPrice;
    /**
     * score and marketPrice are text, so parse them before comparing with a points balance.
     */
    private String score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
