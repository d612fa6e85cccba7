package com.ixletro.stubserver;

import com.google.protobuf.ByteString;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import batprotobuf.File.req_del_file;
import batprotobuf.File.req_find_file;
import batprotobuf.File.req_get_file;
import batprotobuf.File.req_up_file;
import batprotobuf.File.res_file;

/**
 * Stand-in backend (see StubServer): chunked chat-media files on the file port: {@code
 * <dataDir>/chunks/<lord_hash>/<sheet_id>} (+ ".hash").
 */
final class ChunkFiles {
    private final File root;

    ChunkFiles(StubServer srv) {
        root = new File(srv.store.dir, "chunks");
        srv.on(0xb0000009, this::find);
        srv.on(0xb0000003, this::up);
        srv.on(0xb0000005, this::get);
        srv.on(0xb0000007, this::delete);
    }

    private File dir(Conn c, String lordHash, int crc) {
        if (!lordHash.matches("[0-9A-Za-z_.-]{1,128}")) {
            c.error(400, "bad file hash", crc);
            return null;
        }
        return new File(root, lordHash);
    }

    private static int count(File dir) {
        String[] names = dir.list((d, n) -> !n.endsWith(".hash"));
        return names == null ? 0 : names.length;
    }

    private void find(Conn c, ByteString d) throws Exception {
        String hash = req_find_file.parseFrom(d).getLordHash();
        File dir = dir(c, hash, 0xb0000009);
        if (dir != null) {
            int n = count(dir);
            c.send(0xb000000a, res_file.newBuilder().setLordHash(hash).setSheetTotal(n).setFound(n > 0).build());
        }
    }

    private void up(Conn c, ByteString d) throws Exception {
        req_up_file r = req_up_file.parseFrom(d);
        File dir = dir(c, r.getLordHash(), 0xb0000003);
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        Files.write(new File(dir, String.valueOf(r.getSheetId())).toPath(), r.getSheetData().toByteArray());
        Files.write(new File(dir, r.getSheetId() + ".hash").toPath(), r.getSheetHash().getBytes(StandardCharsets.UTF_8));
        c.send(0xb0000004, res_file.newBuilder().setLordHash(r.getLordHash()).setSheetId(r.getSheetId())
                .setSheetHash(r.getSheetHash()).setSheetTotal(count(dir)).setFound(true).build());
    }

    private void get(Conn c, ByteString d) throws Exception {
        req_get_file r = req_get_file.parseFrom(d);
        File dir = dir(c, r.getLordHash(), 0xb0000005);
        if (dir == null) {
            return;
        }
        File chunk = new File(dir, String.valueOf(r.getSheetId()));
        if (!chunk.isFile()) {
            c.error(424, "file not found", 0xb0000005);
            return;
        }
        File hash = new File(dir, r.getSheetId() + ".hash");
        c.send(0xb0000006, res_file.newBuilder().setLordHash(r.getLordHash()).setSheetId(r.getSheetId())
                .setSheetHash(hash.isFile() ? read(hash) : r.getSheetHash()).setSheetTotal(count(dir))
                .setSheetData(ByteString.copyFrom(Files.readAllBytes(chunk.toPath()))).setFound(true).build());
    }

    private void delete(Conn c, ByteString d) throws Exception {
        String hash = req_del_file.parseFrom(d).getLordHash();
        File dir = dir(c, hash, 0xb0000007);
        if (dir == null) {
            return;
        }
        boolean existed = count(dir) > 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
        c.send(0xb0000008, res_file.newBuilder().setLordHash(hash).setFound(existed).build());
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
