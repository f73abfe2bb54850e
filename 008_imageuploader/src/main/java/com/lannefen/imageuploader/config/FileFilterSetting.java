package com.lannefen.imageuploader.config;

import java.util.regex.Pattern;

/**
 * File name masks such as "*.jpg;*.png", separated by ';' or ','. '*' stands for any run of
 * characters and '?' for one; case is ignored, and a trailing ".*" also takes names without an
 * extension, so "*.*" takes every file. An empty mask takes none. Null reverts to the default.
 */
public final class FileFilterSetting extends LimitedString {
    private Pattern pattern;

    public FileFilterSetting(String defaultMask) {
        super(defaultMask, 0, Integer.MAX_VALUE);
        this.pattern = compile(defaultMask);
    }

    @Override
    public final void setValue(String mask) {
        super.setValue(mask);
        this.pattern = compile(this.value);
    }

    public final boolean matches(String fileName) {
        return this.pattern.matcher(fileName).matches();
    }

    private static Pattern compile(String mask) {
        StringBuilder regex = new StringBuilder();
        String[] masks = mask.split("[;,]");
        for(int i = 0; i < masks.length; i++) {
            String glob = masks[i].trim();
            if(glob.length() == 0)
                continue;
            boolean anyExtension = glob.endsWith(".*");
            if(anyExtension)
                glob = glob.substring(0, glob.length() - 2);
            if(regex.length() > 0)
                regex.append('|');
            for(int c = 0; c < glob.length(); c++) {
                char ch = glob.charAt(c);
                if(ch == '*')
                    regex.append(".*");
                else if(ch == '?')
                    regex.append('.');
                else
                    regex.append(Pattern.quote(String.valueOf(ch)));
            }
            if(anyExtension)
                regex.append("(\\..*)?");
        }
        // An empty alternation would match the empty name only; "(?!)" matches nothing.
        return Pattern.compile(regex.length() == 0 ? "(?!)" : regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }
}
