/*
 * Decompresses a stream of consecutive blocks, each a 4-byte little-endian length followed by that
 * many bytes of raw deflate data. The read methods pull bytes from the current block's inflater
 * and call readNextChunk when it is exhausted. The ended flag, set by end of input or a rejected
 * length, makes every later read return -1.
 */
package syvario.vmp.utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Input stream wrapper used to unzip a ZLib stream that is segmented in blocks.
 */
public class ChunkZLibInputStream extends InputStream
{
   private DataInputStream input;
   private InputStream chunk;
   /**
    * Once true, no further block is read.
    */
   private boolean ended = false;

   public ChunkZLibInputStream(InputStream input)
   {
      this.input = new DataInputStream(input);
      chunk = null;
   }

   @Override
   public void close() throws IOException
   {
      if(chunk != null)
      {
         chunk.close();
         chunk = null;
      }
      input.close();
   }

   private void readNextChunk() throws IOException
   {
      if(chunk != null)
         chunk.close();
      chunk = null;
      try
      {
         int b0 = input.readByte();
         int b1 = input.readByte();
         int b2 = input.readByte();
         int b3 = input.readByte();
         // Little-endian: bytes 10 00 00 00 give 16; a high bit in b3 makes size negative, which
         // the check below rejects.
         int size = (b0 & 0xFF) + ((b1 & 0xFF) << 8) + ((b2 & 0xFF) << 16) + ((b3 & 0xFF) << 24);

         if(size < 0 || size > 2 * 1024 * 1024)
         {
            ended = true;
            throw new IOException("Invalid or unsupported compression block size: " + size);
         }

         // An empty block returns -1 at once, so the read loops move straight on to the next
         // block.
         if(size == 0)
            chunk = new ByteArrayInputStream(new byte[0]);
         else
         {
            byte[] buf = new byte[size];
            input.readFully(buf);
            // true selects raw deflate, so the block carries no zlib header or checksum.
            chunk = new InflaterInputStream(new ByteArrayInputStream(buf), new Inflater(true))
            {
               @Override
               public void close() throws IOException
               {
                  super.close();
                  // An inflater passed in is not ended by the stream's close, so its native memory
                  // is released here.
                  inf.end();
               }
            };
         }
      }
      catch (EOFException e)
      {
         // End of input, even partway through a header or body, ends the stream quietly; chunk
         // stays null, but the read loops test ended before using it.
         ended = true;
      }
   }

   @Override
   public int read(byte[] b) throws IOException
   {
      return read(b, 0, b.length);
   }

   @Override
   public int read(byte[] buffer, int offset, int length) throws IOException
   {
      if(!ended)
      {
         if(chunk == null)
            readNextChunk();
         while(!ended)
         {
            // A -1 here means only this block is exhausted, not the whole stream.
            int res = chunk.read(buffer, offset, length);
            if(res >= 0)
               return res;
            readNextChunk();
         }
      }
      return -1;
   }

   @Override
   public int read() throws IOException
   {
      if(!ended)
      {
         if(chunk == null)
            readNextChunk();
         while(!ended)
         {
            int res = chunk.read();
            if(res >= 0)
               return res;
            readNextChunk();
         }
      }
      return -1;
   }
}
