/*
 * Reads the first sheet of an Excel workbook into a list of FoodQrVO, one per data row, with
 * columns 0 to 11 mapped in a fixed order. readExcel starts at row index 1 and skips rows that are
 * missing or whose column 2 is blank. cellText turns each cell into trimmed text, and cellInt
 * parses that text as an int. Any exception while opening or reading is printed, and the rows
 * gathered so far are returned, so an unreadable file yields an empty or partial list instead of
 * an error.
 */
package util;

import java.io.File;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.NumberToTextConverter;

import vo.FoodQrVO;

public class ReadExcel {
	
	private DataFormatter formatter = new DataFormatter();
	
	/**
	 * 엑셀파일의 첫 시트를 읽어 푸드QR 목록을 만든다.
	 * 첫 행은 제목행이고, 상품식별코드가 빈 행은 건너뛴다.
	 * 
	 * @param path 엑셀파일 경로 (xlsx, xls)
	 * @return 푸드QR 목록
	 */
	public ArrayList<FoodQrVO> readExcel(String path) {
		ArrayList<FoodQrVO> qrs = new ArrayList<FoodQrVO>();
		
		// The third argument opens the file read-only, and try-with-resources closes the workbook
		// even when a row throws.
		try (Workbook workbook = WorkbookFactory.create(new File(path), null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			
			// getLastRowNum is the index of the last row, so the loop bound is inclusive.
			for (int i = 1; i <= sheet.getLastRowNum(); i++) {
				Row row = sheet.getRow(i);
				// A row that was never created comes back null, so a gap in the sheet does not end
				// the loop.
				if (row == null || "".equals(cellText(row, 2))) continue;
				
				FoodQrVO qrVO = new FoodQrVO();
				qrVO.seq = cellInt(row, 0);
				qrVO.qrName = cellText(row, 1);
				qrVO.qrGtin = cellText(row, 2);
				qrVO.qrSize = cellInt(row, 3);
				// Only an exact "Y" (after trimming) turns the logo on; "y", "N" or blank all give
				// false.
				qrVO.qrLogo = "Y".equals(cellText(row, 4));
				qrVO.qrPath = cellText(row, 5);
				qrVO.lotNo = cellText(row, 6);
				qrVO.traceNo = cellText(row, 7);
				qrVO.prodYmd = cellText(row, 8);
				qrVO.expYmd = cellText(row, 9);
				qrVO.expYmdhm = cellText(row, 10);
				qrVO.registNo = cellText(row, 11);
				qrs.add(qrVO);
			}
		} catch (Exception e) {
			// A zero-byte or non-workbook file lands here before any row is read, so the caller
			// gets an empty list.
			e.printStackTrace();
		}
		
		return qrs;
	}
	
	// 숫자 셀은 지수표기(8.80123E+12) 없이 그대로의 숫자로, 날짜 서식 셀은 보이는 대로 읽는다.
	private String cellText(Row row, int col) {
		Cell cell = row.getCell(col);
		// For example, 2.0 becomes "2", which cellInt can then parse.
		if (cell != null && cell.getCellType() == CellType.NUMERIC && !DateUtil.isCellDateFormatted(cell)) {
			return NumberToTextConverter.toText(cell.getNumericCellValue());
		}
		// Date-formatted and text cells come out as displayed; a yymmdd cell holding 2024-07-15
		// gives "240715".
		return SU.nst(formatter.formatCellValue(cell));
	}
	
	// 비었거나 숫자가 아니면 0 (QR크기 0 은 300 픽셀)
	private int cellInt(Row row, int col) {
		try {
			// A cell holding 12.5 becomes "12.5", and parseInt rejects it, so the result is 0.
			return Integer.parseInt(cellText(row, col));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
