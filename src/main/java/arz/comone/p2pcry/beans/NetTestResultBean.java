/*
 * Holds the result of the network test. The two loss rates summarise the test, and results holds
 * the raw counts for each server.
 */
package arz.comone.p2pcry.beans;

import java.util.List;

/**
 * Reply to 10042 (network test): packet loss in percent towards the inner and outer servers, and
 * the count per server.
 */
public class NetTestResultBean extends P2PMsgRsp {
    private int inner_loss_rate;
    private int outer_loss_rate;
    /**
     * Null, not an empty list, until something fills it; callers check for null before iterating.
     */
    private List<ResultsBean> results;

    public int getInner_loss_rate() {
        return inner_loss_rate;
    }

    public int getOuter_loss_rate() {
        return outer_loss_rate;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * The raw probe counts for one server: received out of sent, for example 18 of 20.
     */
    public static class ResultsBean {
        private String server;
        private int sent;
        private int received;

        public String getServer() {
            return server;
        }

        public int getSent() {
            return sent;
        }

        public int getReceived() {
            return received;
        }

        @Override
        public String toString() {
            return "ResultsBean{server='" + server + "', sent=" + sent + ", received=" + received + '}';
        }
    }

    @Override
    public String toString() {
        return "NetTestResultBean{" +
                "inner_loss_rate=" + inner_loss_rate +
                ", outer_loss_rate=" + outer_loss_rate +
                ", results=" + results +
                ", status_code=" + status_code +
                '}';
    }
}
