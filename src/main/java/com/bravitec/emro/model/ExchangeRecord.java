package com.bravitec.emro.model;

/**
 * Gift exchange record (keys id, name, smallPic, marketPrice, score, num, characterStatus).
 * selected is a local flag.
 */
public class ExchangeRecord {
    /**
     * id is text here, unlike the int ids of the company entities.
     */
    private String id;
    private String name;
    private String smallPic;
    private String marketPrice;
    /**
     * score, num and marketPrice stay as text, so parse them before comparing or summing.
     */
    private String score;
    private String num;
    private String characterStatus;
    /**
     * Local selection flag, not a server key.
     */
    private boolean selected;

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCharacterStatus() {
        return characterStatus;
    }

    public void setCharacterStatus(String characterStatus) {
        this.characterStatus = characterStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
