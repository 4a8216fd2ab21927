package it.quabefen.jeffs.utils;

import java.util.Locale;

/**
 * Various utilities for {@link Locale}
 *
 */
public class LocaleUtils {
	/**
	 * Returns an instance of {@link Locale} from a String
	 * with the format language_COUNTRY_variant (e.g. en_US_POSIX)
	 * 
	 * @param code the string to be converted
	 * @return the corresponding Locale
	 */
	public static Locale getLocaleFromCode(String code) {
		int underscoreIdx;
		String lang = "";
		String country = "";
		String variant = "";
		
		// Splits on underscores as language_COUNTRY_variant, so "en_US_POSIX" gives en, US and
		// POSIX, and "en" gives a language only. A null code throws NullPointerException.
		if ((underscoreIdx = code.indexOf('_')) != -1) {
			lang = code.substring(0, underscoreIdx);
			// A trailing underscore leaves the remaining parts empty, so "en_" yields language
			// "en" with no country.
			if (underscoreIdx < code.length() - 1) {
				code = code.substring(underscoreIdx + 1);
				if ((underscoreIdx = code.indexOf('_')) != -1) {
					country = code.substring(0, underscoreIdx);
					if (underscoreIdx < code.length() - 1) {
						// Everything after the second underscore, including any further
						// underscores, becomes the variant.
						variant = code.substring(underscoreIdx + 1);
					}
				} else {
					country = code;
				}
			}
		} else {
			lang = code;
		}
		
		return new Locale(lang, country, variant);
	}
}
