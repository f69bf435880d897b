/*
 * Writes one spreadsheet row per ComponentInfoModel into a single sheet of a new Excel workbook.
 * Rows follow the order of write calls, and nothing reaches the file until close.
 */
package edu.belriza.sei.robot.tools;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class JxlWriter extends Writer {
	
	private WritableWorkbook wwb;
	private WritableSheet sheet;
	private int index;
	
	public JxlWriter(String xlsPath) throws BiffException, IOException {
		wwb = Workbook.createWorkbook(new File(xlsPath));
		sheet = wwb.createSheet("sheet1", 0);
		// index is raised before each row is written, so the first record lands on zero-based row
		// 3 and rows 0 to 2 stay empty.
		index = 2;
	}
	
	@Override
	public void write(ComponentInfoModel cim) {

		try {
			// The row advances even for null, which leaves a blank row and keeps later records
			// aligned with the caller's list.
			index++;
			if (cim == null)
				return;
			if (cim.getDescription() != null) {
				// Columns are 2 for description, 3 for tags, 5 for license, 6 for the constant
				// "open", 8 for location and 11 for version; a null field leaves its cell empty.
				sheet.addCell(new Label(2, index, cim.getDescription()));
			}
			if (cim.getTagsString() != null) {
				sheet.addCell(new Label(3, index, cim.getTagsString()));
			}
			if (cim.getLicense() != null) {
				sheet.addCell(new Label(5, index, cim.getLicense()));
			}
			if (cim.getLicense() != null) {
				sheet.addCell(new Label(5, index, cim.getLicense()));
			}
			sheet.addCell(new Label(6, index, "open"));
			if (cim.getLocation() != null) {
				sheet.addCell(new Label(8, index, cim.getLocation()));
			}
			if (cim.getVersion() != null) {
				sheet.addCell(new Label(11, index, cim.getVersion()));
			}
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void close() throws IOException {
		// The workbook is written before it is closed; exceptions from close are rethrown as
		// IOException.
		wwb.write();
		try {
			wwb.close();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
	
	public static void main(String[] args) throws Exception {
		JxlWriter w = new JxlWriter("./data/jar-componts.xls");
		ComponentInfoModel cim = new ComponentInfoModel("abc");
		cim.setApiLocation("location");
		// addDescription keeps the urls in step with the descriptions, as getDescription needs.
		cim.addDescription("a ", "location");
		cim.addDescription("b", "location");
		w.write(cim);
		w.close();
	}

}
