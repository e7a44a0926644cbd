/*
 * Tests that write a workbook with Apache POI, read it back with ReadExcel, and pass each FoodQrVO
 * to FoodQRMakeWithExcelAction. They check which rows are kept, how numeric, blank and date cells
 * come out as text, and the QR text decoded from each PNG through the helpers in
 * FoodQRMakeActionTest. A file that is not a workbook must give an empty list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.ReadExcel;
import vo.FoodQrVO;

public class FoodQRMakeWithExcelActionTest {
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	@Test
	public void makesQrPerExcelRow() throws Exception {
		File dir = tmp.newFolder("qr");
		File xlsx = tmp.newFile("FoodQR_List.xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			Sheet sheet = workbook.createSheet();
			row(sheet, 0, "연번", "제품명칭", "상품식별코드", "QR크기", "로고출력", "저장경로", "로트번호", "식품이력추적번호", "제조일자", "소비기한일자", "소비기한일시", "품목보고번호");
			// The GTIN is stored as a number. It must come back as the text "8801234567890", not
			// in exponent form, for the expected QR text to match.
			row(sheet, 1, 1, "prodA", 8801234567890L, 2, "Y", dir.getPath(), "L01", "T123", "240701", "240715", "2407151200", "2024001");
			// This row has no cells, so its blank GTIN makes ReadExcel skip it.
			sheet.createRow(2);
			// Null values create no cells, so lot, trace number and production date stay blank,
			// and only the expiry date 240715 reaches the QR text.
			row(sheet, 3, 2, "prodB", 8801234567890L, 1, "N", dir.getPath(), null, null, null, "240715");
			workbook.write(out);
		}
		
		ArrayList<FoodQrVO> qrs = new ReadExcel().readExcel(xlsx.getPath());
		// Of the four rows written, the header and the empty row are dropped.
		assertEquals(2, qrs.size());
		for (FoodQrVO qrVO : qrs) assertTrue(new FoodQRMakeWithExcelAction(qrVO).makeFoodQrCode());
		
		// Each filled field gets its own key: 10 lot, 21 trace number, 11 production date, 17
		// expiry date, 7003 expiry date-time and 91 the row's last value. The file name starts
		// with the row's seq.
		assertEquals("https://foodqr.kr/01/08801234567890/10/L01/21/T123?11=240701&17=240715&7003=2407151200&91=2024001",
				FoodQRMakeActionTest.decode(ImageIO.read(FoodQRMakeActionTest.png(dir, "1_foodqr_prodA_8801234567890_size600_\\d{14}_logo\\.png"))));
		assertEquals("https://foodqr.kr/01/08801234567890?17=240715",
				FoodQRMakeActionTest.decode(ImageIO.read(FoodQRMakeActionTest.png(dir, "2_foodqr_prodB_8801234567890_size300_\\d{14}\\.png"))));
	}
	
	@Test
	public void readsBlankSeqAndDateCellsAndFailsShortGtin() throws Exception {
		File xlsx = tmp.newFile("FoodQR_List.xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			Sheet sheet = workbook.createSheet();
			row(sheet, 0, "연번");
			// A null seq leaves column 0 without a cell, and cellInt turns that into 0. The row is
			// still kept because its GTIN is filled.
			row(sheet, 1, null, "prodA", 8801234567890L);
			// The GTIN here has only 12 digits.
			row(sheet, 2, 2, "prodB", 880123456789L, 1, "N", tmp.getRoot().getPath());
			CellStyle yymmdd = workbook.createCellStyle();
			yymmdd.setDataFormat(workbook.createDataFormat().getFormat("yymmdd"));
			// Column 9 is the expiry date. It holds a real date shown with a yymmdd format.
			Cell expYmd = sheet.getRow(1).createCell(9);
			expYmd.setCellValue(LocalDate.of(2024, 7, 15));
			expYmd.setCellStyle(yymmdd);
			workbook.write(out);
		}
		
		ArrayList<FoodQrVO> qrs = new ReadExcel().readExcel(xlsx.getPath());
		assertEquals(2, qrs.size());
		// The date comes out as it is displayed, not as its underlying serial number.
		assertEquals("240715", qrs.get(0).expYmd);
		// The 12-digit GTIN makes QR creation report failure.
		assertFalse(new FoodQRMakeWithExcelAction(qrs.get(1)).makeFoodQrCode());
	}
	
	@Test
	public void readsNothingFromFileThatIsNotWorkbook() throws Exception {
		// The new temporary file is empty, so opening it throws inside readExcel.
		assertTrue(new ReadExcel().readExcel(tmp.newFile("list.xlsx").getPath()).isEmpty());
	}
	
	private static void row(Sheet sheet, int index, Object... values) {
		Row row = sheet.createRow(index);
		for (int i = 0; i < values.length; i++) {
			// Numbers are stored as doubles, as Excel keeps them. Strings become text cells, and
			// nulls leave the cell uncreated.
			if (values[i] instanceof Number) row.createCell(i).setCellValue(((Number) values[i]).doubleValue());
			else if (values[i] != null) row.createCell(i).setCellValue((String) values[i]);
		}
	}
}
