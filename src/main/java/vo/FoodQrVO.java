package vo;

/**
 * 엑셀 한 행의 푸드QR 정보
 */
public class FoodQrVO {
	/**
	 * Filled by ReadExcel from columns 0 to 11 in field order. Strings read there are never null.
	 */
	public int seq;					// 연번
	public String qrName;			// 제품명칭
	public String qrGtin;			// 상품식별코드
	public int qrSize;				// 생성크기 (1:300, 2:600, 3:900, 4:1200 픽셀)
	public boolean qrLogo;			// 로고출력여부
	public String qrPath;			// 저장경로
	public String lotNo;			// 로트번호
	public String traceNo;			// 식품이력추적번호
	public String prodYmd;			// 제조일자
	public String expYmd;			// 소비기한일자
	public String expYmdhm;			// 소비기한일시
	public String registNo;			// 품목보고번호
}
