package com.galvetec.utils.csvfilegenerator;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVWriter;

/**
 * Writes tables of row objects to a CSV file in a folder of external storage. A row object
 * describes itself through toString() in the form Name{label=value,label='value',...}: the labels
 * of the first row become the header line and each row gives one line of values (apostrophes
 * around a value and the text "null" are dropped). Tables follow each other, each under its title
 * line when the title is not empty, separated by an empty line.
 */
public class CSVGenerator {

    private final String mFolder;
    private final String mFileName;
    private final List<List<String[]>> mTables = new ArrayList<>();

    /**
     * folder is relative to external storage; ".csv" is added to fileName when missing.
     */
    public CSVGenerator(String folder, String fileName) {
        mFolder = folder;
        mFileName = fileName.toLowerCase().endsWith(".csv") ? fileName : fileName + ".csv";
    }

    /**
     * Adds one table. Columns whose label equals one of exceptions (exact match) are left out.
     */
    public void addTable(String title, List<?> rows, String[] exceptions) {
        List<String[]> lines = new ArrayList<>();
        if (title != null && !title.isEmpty()) {
            lines.add(new String[]{title});
        }
        List<String> header = null;
        List<Integer> keep = new ArrayList<>();
        for (Object row : rows) {
            List<String[]> pairs = parse(String.valueOf(row));
            if (header == null) {
                header = new ArrayList<>();
                for (int i = 0; i < pairs.size(); i++) {
                    if (!isException(pairs.get(i)[0], exceptions)) {
                        keep.add(i);
                        header.add(pairs.get(i)[0]);
                    }
                }
                lines.add(header.toArray(new String[0]));
            }
            String[] values = new String[keep.size()];
            for (int i = 0; i < keep.size(); i++) {
                values[i] = keep.get(i) < pairs.size() ? pairs.get(keep.get(i))[1] : "";
            }
            lines.add(values);
        }
        mTables.add(lines);
    }

    /**
     * Writes every added table and returns the file's Uri, or null when it could not be written.
     */
    public Uri generate() {
        File dir = new File(Environment.getExternalStorageDirectory(), mFolder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, mFileName);
        try {
            CSVWriter writer = new CSVWriter(new FileWriter(file));
            try {
                for (int i = 0; i < mTables.size(); i++) {
                    if (i > 0) {
                        writer.writeNext(new String[]{""});
                    }
                    for (String[] line : mTables.get(i)) {
                        writer.writeNext(line);
                    }
                }
            } finally {
                writer.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isException(String label, String[] exceptions) {
        if (exceptions != null) {
            for (String exception : exceptions) {
                if (label.equals(exception)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits Name{a=1, b='x', ...} into label/value pairs.
     */
    private static List<String[]> parse(String text) {
        List<String[]> pairs = new ArrayList<>();
        int open = text.indexOf(CSVProperties.BRACKET_OPEN);
        int close = text.lastIndexOf(CSVProperties.BRACKET_CLOSE);
        if (open < 0 || close < open) {
            pairs.add(new String[]{"", text});
            return pairs;
        }
        String body = text.substring(open + 1, close);
        // A comma starts a new pair only when a label and '=' follow it.
        for (String part : body.split(CSVProperties.COMMA + "\\s*(?=[^=,'{}]+=)")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String label = eq < 0 ? part.trim() : part.substring(0, eq).trim();
            String value = eq < 0 ? "" : part.substring(eq + 1);
            if (value.length() >= 2 && value.startsWith(CSVProperties.APOSTROPHE) && value.endsWith(CSVProperties.APOSTROPHE)) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.equals("null")) {
                value = "";
            }
            pairs.add(new String[]{label, value});
        }
        return pairs;
    }
}
