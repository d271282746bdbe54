/*
 * Compares a reference text with a second text line by line and reports the differences as
 * readable lines. Each constructor reads both sides into arrays through getLines, dropping the
 * excluded line numbers from both. compare hands the two arrays to Diff and turns each Difference
 * into "missing:" lines taken from the reference and "not expected:" lines taken from the other
 * text.
 */
package com.velbelix.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class FileDiff {
    private static Logger log = Logger.getLogger( FileDiff.class.getName());

    private String[] lines;
    private String[] refLines;
    private  int [] excludedLines;
    public FileDiff(String refContent, String content) throws IOException {
        this( refContent, content, null);
    }
   
    public FileDiff(String refContent, String content, int [] excludedLines) throws IOException {
        // excludedLines must be assigned before getLines runs, because getLines reads it through
        // isLineExcluded; the same set is applied to both texts.
        this.excludedLines = excludedLines;
        refLines = getLines(refContent);
        lines = getLines(content);
     }
    
    public FileDiff(File refFile, File file) throws IOException {
        this( refFile, file, null);
    }
    
    public FileDiff(File refFile, File file, int [] excludedLines) throws IOException {
        this.excludedLines = excludedLines;
        refLines = getLines(refFile);
        lines = getLines(file);
    }

    public List<String>  compare() {
        List<String> result = new ArrayList<String>();
        // Each Difference gives inclusive 0-based ranges; an end of Difference.NONE marks a side
        // with no lines.
        List<Difference> diffs = new Diff(refLines, lines).diff();
        for (Iterator<Difference> it = diffs.iterator(); it.hasNext();) {
            Difference diff = it.next();
            int delStart = diff.getDeletedStart();
            int delEnd = diff.getDeletedEnd();
            int addStart = diff.getAddedStart();
            int addEnd = diff.getAddedEnd();
            // an end of Difference.NONE means there is no deleted or added range
            if (delEnd != Difference.NONE) {
                printLines(delStart, delEnd, "missing:", refLines, result);
                if (addEnd != Difference.NONE) {
                    // The separator appears only when one Difference has both a deleted and an
                    // added range.
                    result.add("---");
                }
            }
            if (addEnd != Difference.NONE) {
                printLines(addStart, addEnd, "not expected:", lines, result);
            }
        }
        return result;
    }

    /**
     * Adds one entry per index from start to end inclusive, so start 2 and end 3 with "missing:"
     * adds "missing: " + lines[2] and "missing: " + lines[3]. These indices point into the arrays
     * left after exclusion, not to file line numbers.
     */
    protected void printLines(int start, int end, String ind, String[] lines, List <String>result) {
        for (int lnum = start; lnum <= end; lnum++) {
            result.add(ind + " " + lines[lnum]);
        }
    }

    /**
     * Formats a range as 1-based numbers: start 0 and end 2 give "1,3"; start 4 and end 4 give
     * "5"; with end Difference.NONE the start is printed unchanged.
     */
    protected String toString(int start, int end) {
        StringBuffer buf = new StringBuffer();
        buf.append((end == Difference.NONE) ? start : (1 + start));
        if (end != Difference.NONE && start != end) {
            buf.append(",").append(1 + end);
        }
        return buf.toString();
    }

    /**
     * A null array excludes nothing; otherwise the method scans the whole array for lineNumber,
     * which is 1-based.
     */
    private boolean isLineExcluded(int lineNumber) {
        if (excludedLines != null) {
            for (int exclLine : excludedLines) {
                if ( exclLine == lineNumber) {
                    return true;
                }
            }
        }
        return false;
    }

    
    private String[] getLines(File file) throws IOException {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            return getLines(br);
        }
    }
    private String[] getLines(String text) throws IOException {
        return getLines(new BufferedReader(new StringReader(text)));
    }
    private String[] getLines(BufferedReader br) throws IOException {
        List <String> contents = new ArrayList<String>();
        String in;
        // The counter starts at 1, so excluded numbers are 1-based; excluding {2} from "a\nb\nc"
        // keeps ["a","c"], and every later line moves down one index.
        for ( int i = 1; (in = br.readLine()) != null; i++) {
            if (!isLineExcluded( i)) {
                 contents.add(in);
            }
        }
        return contents.toArray( new String [0]);
    }

    public static void main(String[] args) {
        // Only exactly two arguments run the comparison; an IOException is printed, not rethrown.
        if (args.length == 2) {
            try {
                FileDiff fileDiff = new FileDiff(new File(args[0]), new File(args[1]));
                 List <String> diff = fileDiff.compare();
                 for (String line: diff) {
                     System.out.println( line);
                 }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            System.err.println("usage: java -cp ... " + FileDiff.class.getName() + " from-file to-file");
        }
    }
    
}
