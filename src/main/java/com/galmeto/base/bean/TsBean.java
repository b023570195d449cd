package com.galmeto.base.bean;

/**
 * The tsTicket notice: the ticket counts of the four "天X赏" draws.
 */
public class TsBean {
    private TsTicketBean tsTicket;

    public TsTicketBean getTsTicket() {
        return tsTicket;
    }

    /** Tickets of 天宝赏 (TB), 天福赏 (TF), 天禄赏 (TL) and 天禧赏 (TX). */
    public static class TsTicketBean {
        private String TB;
        private String TF;
        private String TL;
        private String TX;

        public String getTB() {
            return TB;
        }

        public String getTF() {
            return TF;
        }

        public String getTL() {
            return TL;
        }

        public String getTX() {
            return TX;
        }
    }
}
