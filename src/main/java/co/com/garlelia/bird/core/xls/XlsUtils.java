/*
 * Fills an Excel template read from a stream with the values in the parameter map using jXLS, then
 * writes the resulting workbook to the destination stream.
 */
package co.com.garlelia.bird.core.xls;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import net.sf.jxls.transformer.XLSTransformer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class XlsUtils {
	
	public static void writeOutputStream(InputStream contentTemplate,OutputStream dst,Map<String, Object> params) throws Exception {
        XLSTransformer transformer = new XLSTransformer();
        // The cast expects an HSSFWorkbook (binary .xls); any other workbook type would throw
        // ClassCastException.
        HSSFWorkbook workbook = (HSSFWorkbook) transformer.transformXLS(contentTemplate, params);
        workbook.write(dst);
    }

}
