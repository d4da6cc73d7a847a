/*
 * Writes flattened JSON maps to a CSV file. The header row is the sorted union of every map's
 * keys, and each map becomes one row with its values in header order. The whole text is built in
 * memory and then written in one call.
 */
package com.galvetec.helper.ExportCSV.writer;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

public class CSVWriter{

  public void writeAsCSV(List<Map<String, String>> flatJson,String path) throws FileNotFoundException {
    // A TreeSet orders headers alphabetically, so the maps {b=1} and {a=2, b=3} give the header
    // "a,b" and the rows ",1" and "2,3".
    Set<String> headers = collectHeaders(flatJson);
    String data = StringUtils.join(headers.toArray(), ",");

    data += "\n";
    for(Map<String, String> flatJsonMap: flatJson){
      data += getCommaSeperatedRow(headers,flatJsonMap);
      data += "\n";
    }

    writeToFile(data,path);
  }

  /**
   * A FileNotFoundException reaches the caller; any other IOException is only logged, and the caller is not told.
   */
  private void writeToFile(String data,String path) throws FileNotFoundException {
    BufferedWriter out = null;
    try {
      out = new BufferedWriter(new FileWriter(path));
      out.write(data);
    } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {

      e.printStackTrace();
    }finally{
      close(out);
    }
  }

  /**
   * Null is accepted because the FileWriter constructor can throw before out is assigned.
   */
  private void close(BufferedWriter out) {
    if (out != null) {
      try {
        out.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private String getCommaSeperatedRow(Set<String> headers, Map<String, String> flatJsonMap){
    List<String> orderedJsonValueList = new ArrayList<>();
    for(String header : headers){
      // Commas are removed from values rather than quoted, so "1,200" is written as 1200. A key
      // this map lacks gives an empty cell.
      if(flatJsonMap.get(header) != null)
        orderedJsonValueList.add(flatJsonMap.get(header).replace(",",""));
      else orderedJsonValueList.add("");
    }
    return StringUtils.join(orderedJsonValueList.toArray(),",");
  }

  private Set<String> collectHeaders(List<Map<String, String>> flatJson){
    Set<String> headers = new TreeSet<>();

    for(Map<String, String> flatJsonMap : flatJson){
      headers.addAll(flatJsonMap.keySet());
    }

    return headers;
  }


}
