package com.ixletro.stubserver;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Stand-in object storage (see StubServer) on its own port, path-style: PUT/GET/HEAD/DELETE of {@code
 * <dataDir>/oss/<bucket>/<key>} and GET {@code ?bucketInfo}; signatures are not checked. It is served by netty rather
 * than the JDK's HTTP server because the storage client reads its response headers (the CRC-64 it checks each
 * transfer against) by their lower-case names, and the JDK server capitalises header names.
 */
final class Oss extends SimpleChannelInboundHandler<FullHttpRequest> {
    private final File oss;

    Oss(File dataDir) {
        oss = new File(dataDir, "oss");
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) throws Exception {
        QueryStringDecoder uri = new QueryStringDecoder(req.uri());
        String path = uri.path();
        HttpMethod method = req.method();
        File f = new File(oss, path);
        FullHttpResponse res;
        // Bucket info is answered for any bucket name, even one with no folder under oss, with
        // fixed location and owner values; the real service answers a bucket that does not exist
        // with a not-found error.
        if (method.equals(HttpMethod.GET) && uri.parameters().containsKey("bucketInfo")) {
            String bucket = path.length() > 1 ? path.substring(1).split("/")[0] : "";
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><BucketInfo><Bucket><CreationDate>"
                    + Http.iso(oss.lastModified(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    + "</CreationDate><ExtranetEndpoint>" + StubServer.HOST
                    + "</ExtranetEndpoint><IntranetEndpoint>" + StubServer.HOST
                    + "</IntranetEndpoint><Location>local</Location><Name>" + bucket
                    + "</Name><StorageClass>Standard</StorageClass><Owner><ID>0</ID><DisplayName>stub</DisplayName></Owner>"
                    + "<AccessControlList><Grant>private</Grant></AccessControlList></Bucket></BucketInfo>";
            res = response(HttpResponseStatus.OK, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        } else if (path.contains("..") || path.endsWith("/")) {
            res = response(HttpResponseStatus.BAD_REQUEST, "text/plain", "bad key".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals(HttpMethod.PUT)) {
            byte[] data = ByteBufUtil.getBytes(req.content());
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
            res = response(HttpResponseStatus.OK, "text/plain", new byte[0]);
            res.headers().set("etag", "\"" + Crypto.hex(Crypto.sha("MD5", data)).toUpperCase(Locale.ROOT) + "\"");
            res.headers().set("x-oss-hash-crc64ecma", Long.toUnsignedString(Crypto.crc64(data)));
        } else if (method.equals(HttpMethod.DELETE)) {
            Files.deleteIfExists(f.toPath());
            res = response(HttpResponseStatus.NO_CONTENT, "text/plain", new byte[0]);
        } else if ((method.equals(HttpMethod.GET) || method.equals(HttpMethod.HEAD)) && f.isFile()) {
            byte[] data = Files.readAllBytes(f.toPath());
            String type = Files.probeContentType(f.toPath());
            res = response(HttpResponseStatus.OK, type == null ? "application/octet-stream" : type,
                    method.equals(HttpMethod.HEAD) ? new byte[0] : data);
            HttpUtil.setContentLength(res, data.length);
            res.headers().set("x-oss-hash-crc64ecma", Long.toUnsignedString(Crypto.crc64(data)));
        } else if (method.equals(HttpMethod.GET) || method.equals(HttpMethod.HEAD)) {
            res = response(HttpResponseStatus.NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            res = response(HttpResponseStatus.METHOD_NOT_ALLOWED, "text/plain", new byte[0]);
        }
        ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
    }

    private static FullHttpResponse response(HttpResponseStatus status, String type, byte[] body) {
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        res.headers().set("content-type", type);
        HttpUtil.setContentLength(res, body.length);
        res.headers().set("connection", "close");
        return res;
    }
}
