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

/**
 * Builds a food QR URL from a 13-character GTIN plus an optional trace number and expiry values,
 * encodes it as a QR code, and writes it as a PNG under qrPath.
 */
public class FoodQRMakeAction {
	
	private String qrGtin = ""; 		// 상품식별코드
	private int qrSize = 1; 			// 생성크기
	private boolean qrLogo = true; 		// 로고출력여부
	private String qrPath = "C://"; 	// 저장경로
	
	private String expYmd = ""; 		// 소비기한일자
	private String expYmdhm = ""; 		// 소비기한일자/시분
	private String traceNo = ""; 		// 식품추적번호
	
	boolean isExpYmd = false;			// 소비기한일자적용여부
	boolean isExpYmdhm = false;			// 소비기한일시적용여부
	boolean isTraceNo = false;			// 추적번호적용여부
	
	public FoodQRMakeAction(String qrGtin, int qrSize, boolean qrLogo, String qrPath, 
			String expYmd, String expYmdhm, String traceNo) {
		
		this.qrGtin = qrGtin;
		this.qrSize = qrSize;
		this.qrLogo = qrLogo;
		this.qrPath = qrPath;
		
		this.expYmd = expYmd;
		this.expYmdhm = expYmdhm;
		this.traceNo = traceNo;
		
		// Each optional URL part is emitted only when its flag is set here, that is, when the
		// value after SU.nst is non-empty.
		if( SU.nst(traceNo).length() > 0 ) isTraceNo = true;
		if( SU.nst(expYmdhm).length() > 0 ) isExpYmdhm = true;
		if( SU.nst(expYmd).length() > 0 ) isExpYmd = true;
		
	}
	
	/**
	 * 푸드큐알코드를 생성하는 메서드이다.
	 *  
	 * @param prodName 파일명에 들어갈 제품명칭
	 * @return 생성 성공 여부
	 */
	public boolean makeFoodQrCode( String prodName ) {

		//QR code 정보를 담은 객체 (byte matrix)
		BitMatrix matrix = null;				
		
		//비트 크기(QR 정보를 담은 배열의 크기)
		int width = 200;				
		int height = 200;				

		// Size index 0 to 3 gives 300, 600, 900 or 1200 pixels, and any other index keeps 200.
		switch (qrSize) {
		case 0 : height = 300; width = 300; break;
		case 1 : height = 600; width = 600; break;
		case 2 : height = 900; width = 900; break;
		case 3 : height = 1200; width = 1200; break;
		}
		
		
		// Prefixing 0 to the first 13 characters makes 8801234567893 into /01/08801234567893. A
		// shorter value throws before the try, so the caller gets an exception, not false. When
		// both expiry values are set, the query is ?17=240715&7003=2407151200.
		String foodQrString = "https://foodqr.kr/01/0" + SU.nst(qrGtin).substring(0,13) +
				(isTraceNo ? "/21/" + traceNo : "") + (isExpYmd ? "?17=" + expYmd: "") + (isExpYmdhm ? (isExpYmd ? "&7003=" + expYmdhm : "?7003=" + expYmdhm) : "");
		
		System.out.println("Food qr String: " + foodQrString);

		// The name carries a timestamp to the second, so identical inputs within one second write
		// the same file.
		File qrPng = new File(qrPath + File.separator + "foodqr_" + (!"".equals(prodName) ? (prodName + "_") : "") + SU.nst(qrGtin) + "_size" + width + "_" + SU.getDateString(new Date(), "yyyyMMddHHmmss") + (qrLogo ? "_logo" : "") + ".png");
		
		//QR 코드 생성할 때 필요한 설정값 지정을 위한 HashMap
		//	EncodeHintType : 인코딩 힌트를 나타내는 열거형
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.MARGIN, 3);			//QR code margin 설정
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);	//QR code의 복원율 레벨 설정
		
		try {
			//MultiFormatWriter : 바코드를 생성할 때 사용할 메소드가 정의된 클래스
			// 지정한 url 의 정보를 2D matrix 로 변환
			matrix = new MultiFormatWriter().encode(foodQrString, BarcodeFormat.QR_CODE, width, height, hints);
			
			//PNG 파일로 저장
			if( qrLogo ) {
				BufferedImage qrImageWithMargin = addTopLogo(MatrixToImageWriter.toBufferedImage(matrix), qrSize);
				ImageIO.write(qrImageWithMargin, "PNG", qrPng);
			}
			else {
				FileOutputStream out = new FileOutputStream(qrPng);
				MatrixToImageWriter.writeToStream(matrix, "PNG", out);
				out.flush();
				out.close();
			}
			
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing logo resource, ends here as false.
			return false;
		} 

	}
	
	/**
	 * Band heights per size are 70, 120, 170 and 220, so size 1 turns 600x600 into 600x720.
	 */
	private BufferedImage addTopLogo(BufferedImage image, int qrSize) throws Exception {
		// 여백을 추가할 크기 지정
		
		int TOP_MARGIN = 50;
		
		switch (qrSize) {
		case 0 : TOP_MARGIN = 70; break;
		case 1 : TOP_MARGIN = 120; break;
		case 2 : TOP_MARGIN = 170; break;
		case 3 : TOP_MARGIN = 220; break;
		}

		int width = image.getWidth();
		int height = image.getHeight();

		// 새로운 이미지 생성 (높이에 여백 추가)
		BufferedImage newImage = new BufferedImage(width, height + TOP_MARGIN, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = newImage.createGraphics();

		// 흰색 배경 그리기
		g2d.setColor(Color.WHITE);
		// The ARGB image starts transparent, so the band must be painted white; the QR drawn below
		// covers the rest.
		g2d.fillRect(0, 0, width, TOP_MARGIN);

		// 원본 QR 이미지 그리기 (여백을 고려하여 아래로 이동)
		g2d.drawImage(image, 0, TOP_MARGIN, null);

		// 로고 추가
		int logox = 0;
		int logoy = 0;
		BufferedImage logoImage = null;
		switch (qrSize) {
		case 0 : 
			logox = 35;
			logoy = 30;
			logoImage = readLogo("logo_300.png");
			break;
		case 1 : 
			logox = 63;
			logoy = 35;
			logoImage = readLogo("logo_600.png");
			break;
		case 2 : 
			logox = 95;
			logoy = 50;
			logoImage = readLogo("logo_900.png");
			break;
		case 3 : 
			logox = 130;
			logoy = 60;
			logoImage = readLogo("logo_1200.png");
			break;
		}
				
		g2d.drawImage(logoImage, logox, logoy, null);
		g2d.dispose();

		return newImage;
	}
	
	private BufferedImage readLogo(String path) throws Exception {
		// A missing resource gives null, and ImageIO.read then throws, failing the whole
		// generation.
		InputStream stream = getClass().getClassLoader().getResourceAsStream(path);
        return ImageIO.read(stream);
	}


}
