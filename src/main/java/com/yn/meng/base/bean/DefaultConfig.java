/*
 * Lazily builds one shared configuration object and fills its public fields by reflection from the
 * defaultConfig.properties asset, matching each field name to a property key. The file is read
 * only on the first getInstance call, and the same object is returned after that.
 */
package com.yn.meng.base.bean;

import com.yn.meng.MyApp;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class DefaultConfig {
	private static DefaultConfig defaultConfig;

	public boolean isDebug;
	public String requestBaseUrl;

	private DefaultConfig() {
	}

	public static DefaultConfig getInstance() {
		if (defaultConfig == null) {
			defaultConfig = new DefaultConfig();
			getLocalConfigInfo(defaultConfig);
		}

		return defaultConfig;
	}

	// 从assets中的配置文件读取与公有字段同名的属性值
	private static void getLocalConfigInfo(DefaultConfig defaultConfig) {
		Properties properties = new Properties();

		try (InputStream in = MyApp.getInstance().getAssets().open("defaultConfig.properties")) {
			properties.load(in);

			// getFields returns only public fields, so isDebug and requestBaseUrl are filled while
			// the private static instance field is skipped.
			Field[] fields = defaultConfig.getClass().getFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				String value = properties.getProperty(fieldName);
				String typeName = field.getType().getName();

				// Field types are matched by name: "java.lang.String" and "boolean" here. A
				// missing key gives null for a String field and false for a boolean, since
				// Boolean.valueOf(null) is false.
				if (typeName.contains("String")) {
					field.set(defaultConfig, value);
				} else if (typeName.contains("int")) {
					field.setInt(defaultConfig, Integer.valueOf(value));
				} else if (typeName.contains("Boolean") || typeName.contains("boolean")) {
					field.setBoolean(defaultConfig, Boolean.valueOf(value));
				}

			}

		} catch (IOException e) {
			// If the asset can't be read, no field is set and the object keeps Java defaults
			// (false, null).
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

}
