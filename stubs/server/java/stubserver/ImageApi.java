// Replacement server (stubs/server): the pictures the seed names (/img/...), drawn as plain tiles, and uploaded ones.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.ReplacementServer.route;

class ImageApi {
	/** Uploaded pictures by path under /img/. */
	static final Map<String, byte[]> UPLOADS = new HashMap<String, byte[]>();

	static void register() {
		route("/img/*", r -> {
			String key = r.path.substring(r.path.indexOf("/img/") + 5);
			byte[] up = UPLOADS.get(key);
			return new ReplacementServer.Raw(up != null ? "application/octet-stream" : "image/png", up != null ? up : tile(key));
		});
	}

	/** A 240x240 tile whose colour follows the path, so each picture looks different. */
	static byte[] tile(String key) throws Exception {
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.95f));
		g.fillRect(0, 0, 240, 240);
		g.setColor(Color.WHITE);
		g.fillOval(60, 60, 120, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
