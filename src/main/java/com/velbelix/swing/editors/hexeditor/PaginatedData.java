package com.velbelix.swing.editors.hexeditor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedList;

/**
 * This class handel ByteArray with pages - each page is DEFAULT_PAGE_SIZE bytes length by default.
 * <br>This class can insert a byte or a byte array to this pagedDataArray
 * (moving the old byte(s) up). It can delete a byte or a max. number of
 * bytes starting from a position.
 *
 */
class PaginatedData
  {
//Internal data
LinkedList data;  // this is a list of byte arrays (pages)
int size;         // this is the total length of the PaginatedData array
int pageSize;     //the page size of the pages
public static final int DEFAULT_PAGE_SIZE = 512; // byte data size = 512 bytes per default

/**
 * setData from index 0 always adds at least one page, even for an empty array, so getLast and
 * get(0) find a page from here on.
 */
public PaginatedData(byte[] data, int _pageSize)
  {
  this.data = new LinkedList();
  size = 0;
  pageSize = _pageSize;
  setData(0, data);
  }
public PaginatedData(byte[] data)
  {
  this(data, DEFAULT_PAGE_SIZE);
  }
/**
 * Get "length" amount of bytes starting from "index" as a Byte array.
 */
public byte[] getData(int index, int length)
  {
  // A request running past the end is clamped to size, so the result can be shorter than length.
  if(length <= 0)
    return new byte[0];
  int firstIndex = index;
  int lastIndex  = index + length - 1; //inclusive
        
  if(firstIndex >= size)
    return new byte[0];
  if(lastIndex >= size)
    {
    lastIndex = size - 1;
    length = lastIndex - firstIndex + 1;
    }
  // With pageSize 512, index 500 and length 30 give lastIndex 529: pages 0 and 1, with 12 bytes
  // from page 0 and 18 from page 1.
  int firstLocation = firstIndex % pageSize; //the readed byte will be in this position/index
  int lastLocation  = lastIndex  % pageSize; //
  int firstPage = firstIndex / pageSize; //This is the first page to read (the other page may be this one too
  int lastPage  = lastIndex  / pageSize; //
  int nbPage = lastPage - firstPage;     //The read data over these pages...
  byte[] result = new byte[length];
  
  //Why a switch: there are 3 possibilities...
  //1) if the readed byte(s) range are on the same page -> deal over this page
  //2) if the readed byte(s) range are on two different pages (first + last)
  //3) if the readed byte(s) are spread on more than two pages
  
  switch(nbPage)
    {
    case 0: byte[]pageData = (byte[])data.get(firstPage);
            System.arraycopy(pageData, firstLocation, result, 0, length);
            break;
    case 1: pageData = (byte[])data.get(firstPage);
            System.arraycopy(pageData, firstLocation, result, 0, pageSize - firstLocation);
            pageData = (byte[])data.get(lastPage);
            System.arraycopy(pageData, 0, result, (pageSize - firstLocation), lastLocation+1);
            break;
    default:
    //Note: difference: you must read more pages (lastPage-1 - (firstPage+1) + 1)
            int pageIndex;
            pageData = (byte[])data.get(firstPage);
            pageIndex = firstPage;
            System.arraycopy(pageData, firstLocation, result, 0, pageSize - firstLocation);
            int offset = pageSize - firstLocation;
            for(int i = 0; i < nbPage-1; i++)
              {
              pageData = (byte[])data.get(++pageIndex);
              System.arraycopy(pageData, 0, result, offset, pageSize);
              offset += pageSize;
              }
            pageData = (byte[])data.get(lastPage);
            System.arraycopy(pageData, 0, result, offset, lastLocation+1);
            break;
    }
  return result;
  }
/**
 * Returns the byte(unsigned) at index, or -1 if index is outside the data.
 */
public int getData(int index)
  {
  // Returns 0..255, so -1 can never be a real byte value.
  int page = index / pageSize;
  int location = index % pageSize;
  if(index >= size)
    return -1;
  if(page >= data.size())
    return -1;
  byte[] pageData = (byte[])data.get(page);
  return pageData[location] & 0xFF;
  }
/**
 *Get the entire buffer
 */
public byte[] getData()
  {
  return getData(0, size());
  }

 /**
  * This method sets data value value at specified position
  * @param index the defined position
  * @param value the value for new data
  */
public void setData(int index, int value)
  {
  int page = index / pageSize;
  int location = index % pageSize;
  // Pages from addPage start at zero, but the last page can still hold old bytes past size from
  // earlier shifts. This zeroes that tail so the gap up to index reads as zeroes.
  if(index > size)
    {
    // we have to insert 00 (null) between the last byte and the current index
    // Filling out the free space with zeroes
    byte[] pageData = (byte[])data.getLast();
    for(int i = size % pageSize; i < pageData.length; i++)
      pageData[i] = 0;
    }
  // new page must be added...
  if(page >= data.size())
    addPage(page);
  byte[] pageData = (byte[])data.get(page);
  pageData[location] = (byte)(value & 0xFF);
  // Writing inside the current data never shrinks size.
  if((index + 1) > size)
    size = index + 1;
  }

/**
 *Byte[] setData, starting at index.
 *If index > length, the data will be filled with zeroes until desired index.
 */
public void setData(int index, byte[] bytes)
  {
  int firstIndex = index;
  // lastIndex is exclusive here, unlike in getData. A write ending exactly on a page boundary
  // (index 0, 512 bytes) gives lastPage 1, adds that page and copies 0 bytes into it. This keeps
  // one page beyond size/pageSize, which the remove methods rely on.
  int lastIndex  = index + bytes.length;
  int firstLocation = firstIndex % pageSize; //the written byte will be in this position/index
  int lastLocation  = lastIndex  % pageSize; //
  int firstPage = firstIndex / pageSize; //This is the first page to write (the other page may be this one too
  int lastPage  = lastIndex  / pageSize; //
  int nbPage = lastPage - firstPage;     //The written data over these pages

  if(index > size)
    {
    // we have to insert 00 (null) between the last byte and the current index
    // Filling out the free space with zeroes
    byte[] lastPageData = (byte[])data.getLast();
    for(int i = size % pageSize; i < lastPageData.length; i++)
      lastPageData[i] = 0;
    }

  //The write will most likly over a new page, so we may need to add full pages
  if(lastPage >= data.size())
    addPage(lastPage);
  //Why a switch: there are 3 possibilities...
  //1) if the writen byte(s) range are on the same page -> easy just one page...
  //2) if the writen byte(s) range are on two different pages (first + last)
  //3) if the writen byte(s) are spread on more than two pages
  switch(nbPage)
    {
    case 0: byte[] dest;
            dest = (byte[])data.get(firstPage);
            System.arraycopy(bytes, 0, dest, firstLocation, bytes.length);
            break;
    case 1: dest = (byte[])data.get(firstPage);
            System.arraycopy(bytes, 0, dest, firstLocation, pageSize - firstLocation);
            dest = (byte[])data.get(lastPage);
            System.arraycopy(bytes, pageSize - firstLocation, dest, 0, lastLocation);
            break;
    default:
    //Note: difference: you must write more pages (lastPage-1 - (firstPage+1) + 1)
            dest = (byte[])data.get(firstPage);
            int pageIndex = firstPage;
            System.arraycopy(bytes, 0, dest, firstLocation, pageSize - firstLocation);
            int offset = pageSize - firstLocation;
            for(int i = 0; i < (nbPage - 1); i++)
              {
              dest = (byte[])data.get(++pageIndex);
              System.arraycopy(bytes, offset, dest, 0, pageSize);
              offset += pageSize;
              }
            dest = (byte[])data.get(lastPage);
            System.arraycopy(bytes, offset, dest, 0, lastLocation);
            break;
    }
  // Size grows to the end of the write and never shrinks.
  size = Math.max(size, lastIndex);
  }

/**
 *insert mean to insert the new data between the defined position
 *and postion+data.length and mouving the following bytes up.
 *The size is then increased with data.length
 */
public void insertData(int index, byte[] bytes)
  {
  translate(index, bytes.length);
  setData(index, bytes);
  }

/**
 * insert one byte, shifting the rest up
 */
public void insertData(int index, byte data)
  {
  // The byte widens to int, so this calls setData(int, int), which keeps its low 8 bits.
  translate(index, 1);
  setData(index, data);
  }

/**
 *This method takes the bytes from index to end and moves this bytes up length bytes.
 *The old bytes remain in the freed space until they are overwritten.
 */
public void translate(int index, int length)
  {
  // Runs from the end downwards so each byte is copied before the shifted data overwrites it. Size
  // grows by length through setData.
  for(int i=size-1;i>=index;i--)
    {
    setData(i+length, getData(i));
    }
  }
/**
 *undoes translate. length bytes are removed from the array, beginning at index.
 */
public void translate2(int index, int length)
  {
  // Runs upwards for the same overlap reason. Size is not changed here; the callers shrink it
  // afterwards.
  for(int i=index;i<(size-length);i++)
    {
    setData(i, getData(i+length));
    }
  }

/**
 *This method removes one byte from the data stream at 'index'. The rest of the data is
 *moved up.
 */
public void removeData(int index)
  {
  int size = this.size;
  
  //Ad there is only one Byte removed...
  if(index >= size) 
    return;
  
  // The local size is used so that this.size stays the full length while translate2 reads the last
  // bytes.
  translate2(index, 1);
  size -= 1;
  
  //pages beyond the one holding index size are unused and therefor removed; that one is
  //kept, as the other methods rely on it
  while(size / pageSize < data.size() - 1)
    data.removeLast();
 this.size = size;
  }
public void removeData(int index, int length)
  {
  int size = this.size;
  // removed is capped at the bytes available from index to the end.
  int removed = Math.min(size - index, length);
  if(index >= size)     //data is removed outside the valid data
    return;
  translate2(index, length);
  size = size - removed;
  size = (size < 0 ? 0 : size);

  // remove the trailing pages that are no longer needed
  while(size / pageSize < data.size() - 1)
    data.removeLast();
  // Set the new size
  this.size = size;
  }

public void addPage(int page)
  {
  // Appends pages up to and including index page. It does nothing if that page already exists.
  for(int i = data.size(); i <= page; i++)
    {
    // creating and filling out with zeros byte array
    byte[] newPage = new byte[pageSize];
    for(int j = 0; j < pageSize; j++)
      newPage[j] = 0;
    // adding new page to the end
    data.addLast(newPage);
    }
  }
/**
 * Returns the size of the byte array.
 */
public int size()
  {
  return this.size;
  }
//----------------------------MAIN-------------------------------------------------------
public static void main(String[] args)
  {
  try
    {
    BufferedReader reader = new BufferedReader(new FileReader("C:/temp/order.jms"));
    StringBuilder buf = new StringBuilder();
    String line;
    while((line = reader.readLine()) != null)
      buf.append((buf.length() == 0 ? "" : "\n") + line);
    PaginatedData pd = new PaginatedData(buf.toString().getBytes());
    String newData= new String(pd.getData());
    // Prints the last 11 characters before and after the round trip, so a lost or changed tail
    // byte shows up.
    System.out.println("set: ->"+buf.toString().substring(buf.length()-11)+"<- ");
    System.out.println("get: ->"+newData.substring(newData.length()-11)+"<-");
    System.out.println("last byte: "+(int)buf.toString().charAt(buf.length()-1)+" <> "+(int)newData.charAt(newData.length()-1));
    }
  catch(Exception ex){ex.printStackTrace();}


  }
  }
