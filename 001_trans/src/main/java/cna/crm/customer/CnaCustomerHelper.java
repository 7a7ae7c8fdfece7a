package cna.crm.customer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files replication records for requests that the CRM did not take.
 */
public class CnaCustomerHelper {

	/**
	 * Writes the JSON to {@code <type>_<yyyyMMddHHmmssSSS>.json} in the folder named by the system
	 * property {@code cna.replication.dir} (default "replication"), made where missing.
	 */
	public static void replicationDataCreate(String argType, String argJson) throws IOException {
		File dir = new File(System.getProperty("cna.replication.dir", "replication"));
		dir.mkdirs();
		String name = argType + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".json";
		Files.write(new File(dir, name).toPath(), argJson.getBytes(StandardCharsets.UTF_8));
	}
}
