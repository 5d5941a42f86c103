package com.bravitec.emro.comm;

import com.bravitec.emro.model.IntegralDetailItem;

import java.util.List;

/**
 * Gson wrapper of the points record answer: {data: {score, list: [IntegralDetailItem]}}.
 * score is the dealer's current points balance.
 */
public class IntegralDetailData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int defaults to 0, so a missing score looks the same as a zero balance.
         */
        private int score;
        /**
         * Null when the answer lacks the list key.
         */
        private List<IntegralDetailItem> list;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public List<IntegralDetailItem> getList() {
            return list;
        }

        public void setList(List<IntegralDetailItem> list) {
            this.list = list;
        }
    }
}
