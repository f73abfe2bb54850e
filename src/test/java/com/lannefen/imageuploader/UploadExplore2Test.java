package com.lannefen.imageuploader;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.UploadServer;

public class UploadExplore2Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static byte[] segment(int marker, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xFF); out.write(marker);
		out.write((body.length + 2) >> 8); out.write((body.length + 2) & 0xFF);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	@Test
	public void converters() throws Exception {
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("r"), "/upload");
		File p = Page.image(folder.getRoot(), "plain.jpg", 400, 200, Color.RED);
		byte[] jpg = Files.readAllBytes(p.toPath());
		byte[] exif = {'E','x','i','f',0,0,'M','M',0,42,0,0,0,8, 0,1, 1,18,0,3,0,0,0,1,0,1,0,0, 0,0,0,0};
		byte[] iptc = {'P','h','o','t','o','s','h','o','p',' ','3','.','0',0,'8','B','I','M',4,4,0,0,0,0,0,6,28,2,5,0,1,'T'};
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(jpg, 0, 2); o.write(segment(0xE1, exif)); o.write(segment(0xED, iptc)); o.write(jpg, 2, jpg.length - 2);
		File photo = new File(folder.getRoot(), "photo.jpg");
		Files.write(photo.toPath(), o.toByteArray());
		BufferedImage t = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
		File alpha = new File(folder.getRoot(), "alpha.png");
		ImageIO.write(t, "png", alpha);
		try (Page page = Page.openApplet(LicensedUploader.class.getName(), null, "ActionUrl", "http://127.0.0.1:" + server.getPort() + "/upload")) {
			String[][] conv = {
				{"Thumbnail", "80", "80", "Fit", "95", "true", "true", "true", "", "#ffffff"},
				{"Thumbnail", "80", "80", "Width", "10", "false", "false", "true", "", "#ffffff"},
				{"Thumbnail", "80", "80", "Height", "95", "false", "false", "true", "", "#ffffff"},
				{"Thumbnail", "100", "100", "Fit", "95", "false", "false", "false", "", "#ffffff"},
				{"Thumbnail", "80", "80", "Fit", "95", "false", "false", "true", "Text='WWW';Size=40;FillColor=#00ff00", "#ffffff"},
				{"Thumbnail", "80", "80", "ActualSize", "95", "false", "false", "true", "", "#00ff00"},
			};
			for (int i = 0; i < conv.length; i++) {
				String id = String.valueOf(page.call("AddConverter", conv[i][0]));
				page.call("setConverterThumbnailWidth", id, conv[i][1]);
				page.call("setConverterThumbnailHeight", id, conv[i][2]);
				page.call("setConverterThumbnailFitMode", id, conv[i][3]);
				page.call("setConverterThumbnailJpegQuality", id, conv[i][4]);
				page.call("setConverterThumbnailCopyExif", id, conv[i][5]);
				page.call("setConverterThumbnailCopyIptc", id, conv[i][6]);
				page.call("setConverterThumbnailApplyCrop", id, conv[i][7]);
				if (conv[i][8].length() > 0) page.call("setConverterThumbnailWatermark", id, conv[i][8]);
				page.call("setConverterThumbnailBgColor", id, conv[i][9]);
			}
			page.add(photo, alpha);
			Thread.sleep(500);
			System.out.println("COUNT " + page.call("getUploadFileCount") + " " + page.call("getUploadFileName", "0"));
			page.call("setUploadFileAngle", "0", "90");
			page.uploader.setUploadFileCropBounds(0, new int[] {0, 0, 200, 100});
			page.call("Upload");
			assertTrue(page.waitFor("AfterUpload"));
		} finally {
			server.stop();
		}
		for (UploadServer.Part part : server.requests().get(0)) {
			if (part.fileName == null) {
				if (part.name.startsWith("File") || part.name.startsWith("Angle") || part.name.startsWith("Crop") || part.name.startsWith("SourceName")) System.out.println("F " + part.name + " = " + part.text());
				continue;
			}
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(part.data));
			String s = new String(part.data, "ISO-8859-1");
			System.out.println("F " + part.name + " " + part.fileName + " " + part.data.length + " " + img.getWidth() + "x" + img.getHeight()
				+ " exif=" + s.contains("Exif") + " iptc=" + s.contains("Photoshop 3.0") + " px(1,1)=" + Integer.toHexString(img.getRGB(1, 1)) + " px(w-2,h-2)=" + Integer.toHexString(img.getRGB(img.getWidth() - 2, img.getHeight() - 2))
				+ " px(w/2,h/2)=" + Integer.toHexString(img.getRGB(img.getWidth() / 2, img.getHeight() / 2)));
			Files.write(new File("/tmp/u12/" + part.name + ".jpg").toPath(), part.data);
		}
	}
}
