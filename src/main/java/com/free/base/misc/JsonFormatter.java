/*
 * Pretty-prints JSON with tabs in one pass over the characters, without parsing or validating. It
 * breaks lines after opening brackets and commas and before closing brackets, and indents each new
 * line by the current nesting depth. Quoted strings are copied untouched, and existing whitespace
 * is kept.
 */
package com.free.base.misc;

public class JsonFormatter {

    /**
     * A zero or negative count gives "", so unbalanced closing brackets simply produce no
     * indentation.
     */
    private static String indent(int number){
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < number; i++) {
            result.append("\t");
        }
        return result.toString();
    }
    public static String format(String jsonStr){
        int level = 0;
        boolean inString = false;
        boolean escaped = false;
        //存放格式化的json字符串
        StringBuffer jsonForMatStr = new StringBuffer();
        for(int index=0;index<jsonStr.length();index++)
        {
            char c = jsonStr.charAt(index);
            if (inString) {
                // Inside a string value every character is kept; an unescaped quote ends it.
                jsonForMatStr.append(c);
                // escaped toggles on each backslash, so a quote after one backslash stays inside
                // the string, while a quote after two backslashes ends it.
                inString = escaped || c != '"';
                escaped = !escaped && c == '\\';
                continue;
            }
            // Indentation is added lazily, before the first character of a new line. The level > 0
            // test also stops charAt from reading the empty buffer at the first character.
            if (level > 0 && '\n' == jsonForMatStr.charAt(jsonForMatStr.length() - 1)) {
                jsonForMatStr.append(indent(level));
            }
            switch (c) {
                case '{':
                case '[':
                    jsonForMatStr.append(c + "\n");
                    level++;
                    break;
                case '"':
                    inString = true;
                    jsonForMatStr.append(c);
                    break;
                case ',' :
                    jsonForMatStr.append(c + "\n");
                    break;
                // A closing bracket goes on its own line at the reduced depth. For example,
                // {"a":1} becomes "{", then tab-indented "a":1, then "}", each on its own line; {}
                // becomes "{", an empty line, then "}".
                case '}':
                case ']':
                    jsonForMatStr.append("\n");
                    level--;
                    jsonForMatStr.append(indent(level));
                    jsonForMatStr.append(c);
                    break;
                default:
                    jsonForMatStr.append(c);
                    break;
            }
        }

        return jsonForMatStr.toString();

    }
}
