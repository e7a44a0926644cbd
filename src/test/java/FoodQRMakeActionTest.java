/*
 * JUnit tests that run FoodQRMakeAction into a temporary folder and check the PNG it writes: the
 * file name, the image size, and the text decoded from the QR code with ZXing. png finds the
 * single output file whose name matches a regex, and decode reads the QR text back from the image.
 * The Excel test reuses both helpers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class FoodQRMakeActionTest {
	
	/**
	 * Each test gets a fresh folder that is removed afterwards, so png sees only files written by
	 * that test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	@Test
	public void makesQrWithLogoAndAllValues() throws Exception {
		File dir = tmp.getRoot();
		FoodQRMakeAction action = new FoodQRMakeAction("8801234567890", 1, true, dir.getPath(), "240715", "2407151200", "T123");
		assertTrue(action.makeFoodQrCode("prodA"));
		
		// The 14-digit part of the name changes from run to run, so the name is matched by pattern
		// rather than compared exactly.
		BufferedImage image = ImageIO.read(png(dir, "foodqr_prodA_8801234567890_size600_\\d{14}_logo\\.png"));
		assertEquals(600, image.getWidth());
		// With the logo on, the image is expected to be 120 pixels taller than it is wide. The
		// plain image stays square.
		assertEquals(600 + 120, image.getHeight());
		// The 13-digit GTIN appears zero-padded to 14 digits after /01/, and the two date values
		// appear as query keys 17 and 7003.
		assertEquals("https://foodqr.kr/01/08801234567890/21/T123?17=240715&7003=2407151200", decode(image));
	}
	
	@Test
	public void makesPlainQrWithGtinOnly() throws Exception {
		File dir = tmp.getRoot();
		assertTrue(new FoodQRMakeAction("8801234567890", 0, false, dir.getPath(), "", "", "").makeFoodQrCode(""));
		
		BufferedImage image = ImageIO.read(png(dir, "foodqr_8801234567890_size300_\\d{14}\\.png"));
		assertEquals(300, image.getWidth());
		assertEquals(300, image.getHeight());
		// With every optional value empty, the expected text has no /21/ path part and no query
		// string.
		assertEquals("https://foodqr.kr/01/08801234567890", decode(image));
	}
	
	@Test
	public void failsWhenFolderIsMissing() {
		String missing = new File(tmp.getRoot(), "none").getPath();
		assertFalse(new FoodQRMakeAction("8801234567890", 0, false, missing, "", "", "").makeFoodQrCode(""));
	}
	
	// 폴더에서 이름이 pattern 과 맞는 파일 하나를 찾는다.
	static File png(File dir, String pattern) {
		File found = null;
		for (File file : dir.listFiles()) {
			if (file.getName().matches(pattern)) {
				// A second matching file fails the test, and the message names that file.
				assertNull(file.getName(), found);
				found = file;
			}
		}
		assertTrue(pattern, found != null);
		return found;
	}
	
	static String decode(BufferedImage image) throws Exception {
		// The reader throws when no QR code is found, which fails the calling test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)))).getText();
	}
}
