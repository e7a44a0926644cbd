/*
 * Builds a food QR link string from one FoodQrVO record and saves it as a PNG file, optionally
 * with a logo band added above the code. makeFoodQrCode picks a square pixel size from qrSize and
 * uses the first 13 characters of the GTIN as the base path. It appends lot and trace path
 * segments, then adds the date, time and registration values as query parameters. It encodes the
 * string with ZXing; when qrLogo is set, it passes the image to addTopLogo, which loads a
 * size-matched logo through readLogo. Failures return false instead of throwing.
 */
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import util.SU;

import vo.FoodQrVO;

public class FoodQRMakeWithExcelAction {
	private FoodQrVO qrVO = null;
	
	/**
	 * Records whether a query parameter has been appended yet, so the first one starts with ? and
	 * later ones with &; it is only ever set, never cleared, and the caller builds a new instance
	 * per record.
	 */
	boolean isParam = false;
	
	public FoodQRMakeWithExcelAction(FoodQrVO qrVO) {
		this.qrVO = qrVO;
	}
	
	public boolean makeFoodQrCode(){
		int width = 300;
		int height = 300;
		
		// Sizes 1 to 4 map to 300, 600, 900 and 1200 pixels square; any other value keeps the 300
		// default.
		switch (qrVO.qrSize) {
		case 1:
			height = 300;
			width = 300;
			break;
		case 2:
			height = 600;
			width = 600;
			break;
		case 3:
			height = 900;
			width = 900;
			break;
		case 4:
			height = 1200;
			width = 1200;
			break;
		}
		
		// Shorter GTINs are rejected before any file is made; longer ones are cut to their first
		// 13 characters below, and those follow a fixed 0, giving a 14-character segment.
		if(SU.nst(qrVO.qrGtin).length() < 13) return false; // 13자 미만 상품식별코드는 생성 오류
		String foodQrString = "https://foodqr.kr/01/0".concat(SU.nst(qrVO.qrGtin).substring(0, 13));
		if(!"".equals(SU.nst(qrVO.lotNo))) {
			foodQrString = foodQrString.concat("/10/").concat(qrVO.lotNo);
		}
		
		if(!"".equals(SU.nst(qrVO.traceNo))) {
			foodQrString = foodQrString.concat("/21/").concat(qrVO.traceNo);
		}
		
		if(!"".equals(SU.nst(qrVO.prodYmd))) {
			foodQrString = foodQrString.concat("?11=").concat(qrVO.prodYmd);
			
			isParam = true;
		}
		
		if(!"".equals(SU.nst(qrVO.expYmd))) {
			// Example: with prodYmd and expYmd both set the tail reads ?11=<prodYmd>&17=<expYmd>;
			// with only expYmd it reads ?17=<expYmd>.
			foodQrString = foodQrString.concat(isParam ? "&17=".concat(qrVO.expYmd) : "?17=".concat(qrVO.expYmd));
			isParam = true;
		}
		
		if(!"".equals(SU.nst(qrVO.expYmdhm))) {
			foodQrString = foodQrString.concat(isParam ? "&7003=".concat(qrVO.expYmdhm) : "?7003=".concat(qrVO.expYmdhm));
			isParam = true;
		}
		
		if(!"".equals(SU.nst(qrVO.registNo))) {
			foodQrString = foodQrString.concat(isParam ? "&91=".concat(qrVO.registNo) : "?91=".concat(qrVO.registNo));
			isParam = true;
		}
		
		System.out.println("Food qr String: " + foodQrString);
		
		// The name joins seq, optional qrName, the full untrimmed GTIN, pixel width, a timestamp
		// to the second and an optional _logo suffix, e.g.
		// 5_foodqr_<name>_<gtin>_size600_<timestamp>_logo.png.
		File qrPng = new File(qrVO.qrPath + File.separator + qrVO.seq + "_foodqr_" + (!"".equals(qrVO.qrName) ?  qrVO.qrName + "_" : "")
			+ SU.nst(qrVO.qrGtin) + "_size" + width + "_" + SU.getDateString(new Date(), "yyyyMMddHHmmss") + (qrVO.qrLogo ? "_logo" : "") + ".png");
				
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.MARGIN, 3);
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
			
			MultiFormatWriter writer = new MultiFormatWriter();
			BitMatrix matrix = writer.encode(foodQrString, BarcodeFormat.QR_CODE, width, height, hints);
			
			// With a logo the matrix becomes a BufferedImage so it can be composed onto a taller
			// canvas; without one it streams straight to the file.
			if(qrVO.qrLogo) {
				BufferedImage qrImageWithMargin = addTopLogo(MatrixToImageWriter.toBufferedImage(matrix), qrVO.qrSize);
				ImageIO.write(qrImageWithMargin, "PNG", qrPng);
			}else {
				FileOutputStream out = new FileOutputStream(qrPng);
				MatrixToImageWriter.writeToStream(matrix, "PNG", out);
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();	
			return false;
		}
		
		return true;
	}
	
	private BufferedImage addTopLogo(BufferedImage image, int qrSize) throws Exception {
	    // The canvas grows by this band height, so a size 2 code of 600x600 becomes 600x720 with
	    // the code shifted down by 120.
	    final int TOP_MARGIN = qrSize == 1 ? 70 : qrSize == 2 ? 120 : qrSize == 3 ? 170 : qrSize == 4 ? 220 : 50;
	    int width = image.getWidth();
	    int height = image.getHeight();

	    BufferedImage newImage = new BufferedImage(width, height + TOP_MARGIN, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = newImage.createGraphics();

	    // 상단 여백을 덮을 배경색 설정 (예: 흰색)
	    g2d.setColor(Color.WHITE);
	    g2d.fillRect(0, 0, width, TOP_MARGIN);

	    // Original QR code 이미지를 새롭게 생성한 이미지 위에 그리기
	    g2d.drawImage(image, 0, TOP_MARGIN, null);

	    int logox = 0, logoy = 0;
	    BufferedImage logoImage = null;
	    // Logo file and position are fixed per size; e.g. size 2 draws logo_600.png at (63, 35)
	    // inside the 120-pixel band.
	    switch (qrSize) {
		case 1:
			logox = 35;
			logoy = 30;
			logoImage = readLogo("logo_300.png");
			break;
		case 2:
			logox = 63;
			logoy = 35;
			logoImage = readLogo("logo_600.png");
			break;
		case 3:
			logox = 95;
			logoy = 50;
			logoImage = readLogo("logo_900.png");
			break;
		case 4:
			logox = 130;
			logoy = 60;
			logoImage = readLogo("logo_1200.png");
			break;
		}
	    g2d.drawImage(logoImage, logox, logoy, null);

	    g2d.dispose();
	    return newImage;
	}
	
	/**
	 * Loads from the classpath, so the logo images must be packaged as resources alongside the
	 * classes.
	 */
	private BufferedImage readLogo(String path) throws Exception {
		InputStream stream = getClass().getClassLoader().getResourceAsStream(path);
		return ImageIO.read(stream);
	}
}
