/*
 * Binds a loopback HTTP server to a free port as soon as it is constructed; each Bid copies its
 * Imp's tag id and video size plus the app bundle, and unparseable bodies get status 400.
 */
package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiang.yun.component.beans.pb.GDTS2SBiddingBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ad service's bid server: answers each posted Req with one SeatBid holding a Bid for each Imp.
 */
public final class StandInBidServer {
    private static final String PATH = "/bid";

    private final HttpServer server;

    public StandInBidServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = answer(GDTS2SBiddingBean.Req.parseFrom(in)).toByteArray();
        } catch (InvalidProtocolBufferException e) {
            status = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static GDTS2SBiddingBean.Resp answer(GDTS2SBiddingBean.Req req) {
        GDTS2SBiddingBean.SeatBid.Builder seatBid = GDTS2SBiddingBean.SeatBid.newBuilder();
        for (GDTS2SBiddingBean.Imp imp : req.getImpList()) {
            seatBid.addBid(GDTS2SBiddingBean.Bid.newBuilder()
                    .setImpid(imp.getTagid())
                    .setW(imp.getVideo().getW())
                    .setH(imp.getVideo().getH())
                    .setBundle(req.getApp().getBundle()));
        }
        return GDTS2SBiddingBean.Resp.newBuilder().addSeatbid(seatBid).build();
    }
}
