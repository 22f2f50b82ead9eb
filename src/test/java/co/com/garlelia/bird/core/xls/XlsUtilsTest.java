/*
 * Checks XlsUtils.writeOutputStream by building in memory a one-row workbook template with
 * ${nombre} and ${total} placeholders. The template is filled from a map, and the written bytes
 * are read back as a workbook.
 */
package co.com.garlelia.bird.core.xls;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class XlsUtilsTest {

	@Test
	public void llenaLaPlantillaConLosParametros() throws Exception {
		HSSFWorkbook plantilla = new HSSFWorkbook();
		HSSFRow fila = plantilla.createSheet("Hoja").createRow(0);
		fila.createCell(0).setCellValue("${nombre}");
		fila.createCell(1).setCellValue("${total}");
		// The template is serialized to bytes because writeOutputStream takes it as an input
		// stream.
		ByteArrayOutputStream template = new ByteArrayOutputStream();
		plantilla.write(template);
		plantilla.close();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nombre", "Ana");
		params.put("total", 120);
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		XlsUtils.writeOutputStream(new ByteArrayInputStream(template.toByteArray()), salida, params);

		HSSFWorkbook resultado = new HSSFWorkbook(new ByteArrayInputStream(salida.toByteArray()));
		HSSFRow escrita = resultado.getSheetAt(0).getRow(0);
		assertEquals("Ana", escrita.getCell(0).getStringCellValue());
		// The integer 120 is expected back as a numeric cell rather than text, and the delta of 0
		// requires the exact value.
		assertEquals(120, escrita.getCell(1).getNumericCellValue(), 0);
		resultado.close();
	}
}
