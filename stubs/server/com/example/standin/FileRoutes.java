/*
 * Stand-in part: the images and apk files that the ads point at. Any .png/.jpg/.gif path is served
 * from stubs/server/data/images (by file name, else placeholder.png); any .apk path is the tiny
 * valid apk that scripts/aapt.sh packages at build time (target/stub.apk).
 */
package com.example.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class FileRoutes implements AdServer.Routes {
    @Override
    public String serve(AdServer.Request request) throws IOException {
        String path = request.path.toLowerCase();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.endsWith(".apk")) {
            File apk = new File(System.getProperty("project.dir", "."), "target/stub.apk");
            request.respond(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            return "apk " + apk.length() + " bytes";
        }
        String type = path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : null;
        if (type == null) {
            return null;
        }
        File image = AdServer.dataFile("images/" + name);
        if (!image.isFile()) {
            image = AdServer.dataFile(path.endsWith(".gif") ? "images/placeholder.gif" : "images/placeholder.png");
            type = path.endsWith(".gif") ? "image/gif" : "image/png";
        }
        request.respond(200, type, Files.readAllBytes(image.toPath()));
        return "image " + image.getName();
    }
}
