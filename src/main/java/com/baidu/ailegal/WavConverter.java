/*
 * Turns a raw PCM file into a WAV file by writing a 44-byte RIFF header, then the PCM bytes
 * unchanged. convertToWav needs the RECORD_AUDIO permission: without it, it only asks for the
 * permission and returns, so the caller must call again once it is granted. With the permission,
 * it checks that the input opens, recreates the output file and calls writeWavFile. writeWavFile
 * writes the header through the little-endian helpers and the payload through readFileBytes. The
 * header always declares 16 kHz mono 16-bit PCM, so input in another format plays at the wrong
 * speed or distorted.
 */
package com.baidu.ailegal;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavConverter {
    /**
     * pcm转为wav
     */
    public static void convertToWav(Activity activity, String inPutPcmPath, String outPutWavPath) throws Exception {

        // The activity's permission-result callback receives this request code, 100.
        int    REQUEST_PERMISSION_CODE = 100;
        String permission              = Manifest.permission.RECORD_AUDIO;
        //检测是否有录音权限
        int permission_Code = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        //没有录音权限
        if (permission_Code != (PackageManager.PERMISSION_GRANTED)) {
            //弹出权限提示框
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // No conversion happens on this path; on API 23 and above the permission dialog is
                // requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_CODE);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_CODE);
                }
            }
        } else {
            long startTime = System.currentTimeMillis();
            // The FileReader constructor throws FileNotFoundException for a missing input before
            // the output is touched; the line read is discarded.
            try (FileReader         fr      = new FileReader(inPutPcmPath);
                 BufferedReader     br      = new BufferedReader(fr)) {
                br.readLine();
                File               wavFile = new File(outPutWavPath);
                //文件已存在则删除后重新创建
                if (wavFile.exists()) {
                    // Deleting and recreating empties an existing output file; the
                    // FileOutputStream in writeWavFile creates it when absent.
                    wavFile.delete();
                    wavFile.createNewFile();
                }
                writeWavFile(new File(inPutPcmPath), wavFile);
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                // Logs the elapsed milliseconds at error level under the activity's class name.
                Log.e(activity.getClass().getSimpleName(),
                        "时间差：" + duration);

            } catch (FileNotFoundException e) {
                // I/O errors are printed and rethrown, so the caller knows the WAV file is missing.
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * 读取文件并返回全部字节
     */

    static byte[] readFileBytes(File file) throws IOException {
        // Reads the whole file into one array sized by file.length(). Example: if a 10-byte file's
        // first read returns 6, others is 4; the loop reads those bytes into cache and copies them
        // to offset 6.
        int          fileLength = (int) file.length();
        byte[]       result     = new byte[fileLength];
        byte[]       cache      = new byte[fileLength];
        FileInputStream is         = new FileInputStream(file);
        try {
            //读取流 然后把流给result并记录已经读进byte[]的长度
            int readLength = is.read(result, 0, fileLength);
            //判断byte[]是否读满了，
            if (readLength < fileLength) {
                //计算还有多少剩余的byte没有读满
                int others = fileLength - readLength;
                while (others > 0) {
                    //缓冲区cache读满剩余的others
                    readLength = is.read(cache, 0, others);
                    //把cache读进result数组里
                    System.arraycopy(cache, 0, result, fileLength - others, readLength);
                    others = others - readLength;
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            // The finally block closes the stream on success and on failure.
            is.close();
        }
        return result;
    }

    /**
     * 增加wav头并将data===》wav
     */
    private static void writeWavFile(File srcFile, File destFile) throws IOException {
        // The whole source is loaded first, and its length also sets both size fields of the
        // header.
        int             dataLen = (int) srcFile.length();
        byte[]          data    = new byte[dataLen];
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(new FileInputStream(srcFile));
            inputStream.read(data);
        } catch (Throwable th) {//防止中间有异常，流未关闭
            if (inputStream != null)
                inputStream.close();
            throw th;
        }
        inputStream.close();
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(new FileOutputStream(destFile));
            writeAscii(outputStream, "RIFF");  // RIFF chunk 标记
            // The RIFF size counts everything after these first 8 bytes: 36 header bytes plus the
            // data. One second of 16 kHz mono 16-bit audio is 32000 bytes, which gives 32036.
            writeIntLittleEndian(outputStream, dataLen + 36);  // size of RIFF chunk
            writeAscii(outputStream, "WAVE");  // sub-chunk format
            writeAscii(outputStream, "fmt ");  // sub-chunk format
            writeIntLittleEndian(outputStream, 16);  // size of fmt sub-chunk
            writeShortLittleEndian(outputStream, (short) 1);  // FormatCode  编码
            writeShortLittleEndian(outputStream, (short) 1);  // channels  通道
            writeIntLittleEndian(outputStream, 16000);  // SampleRate  采样率
            // Byte rate is 16000 × 1 channel × 2 bytes = 32000, and block align is 1 × 2 = 2. Both
            // must change together with the sample rate, channel count or bit depth.
            writeIntLittleEndian(outputStream, 32000);  // ByteRate  //SampleRate*NumberOfChannels*BitsPerSample/8
            writeShortLittleEndian(outputStream, (short) 2);  // BlockAlign  //NumberOfChannels*BitsPerSample/8
            writeShortLittleEndian(outputStream, (short) 16);  // BitsPerSample  采样精度
            writeAscii(outputStream, "data");  // Data sub-chunk
            writeIntLittleEndian(outputStream, dataLen);  // Size of data sub-chunk

            // 再以数据的方式读取源pcm内容
            short[] shorts = new short[dataLen / 2];

            // 数组转成buffer
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);

            ByteBuffer bytes = ByteBuffer.allocate(shorts.length * 2);
            for (short s : shorts) {
                bytes.putShort(s);
            }
            // The payload is the source file read again from disk, byte for byte, so the PCM must
            // already be little-endian.
            outputStream.write(readFileBytes(srcFile));

        } catch (Throwable th) {//防止中间有异常，流未关闭
            if (outputStream != null)
                outputStream.close();
            throw th;
        }
        outputStream.close();
    }

    /**
     * DataOutputStream.write(int) keeps only the low 8 bits, so these shifts emit the bytes lowest
     * first, the order WAV needs. DataOutputStream's own writeInt would write big-endian. Example:
     * 16000 (0x3E80) becomes 80 3E 00 00.
     */
    private static void writeIntLittleEndian(DataOutputStream outputStream, int value) throws IOException {
        outputStream.write(value >> 0);
        outputStream.write(value >> 8);
        outputStream.write(value >> 16);
        outputStream.write(value >> 24);
    }

    /**
     * Sign extension of negative shorts does no harm, since each write keeps only the low 8 bits.
     */
    private static void writeShortLittleEndian(DataOutputStream outputStream, short value) throws IOException {
        outputStream.write(value >> 0);
        outputStream.write(value >> 8);
    }

    /**
     * Only the low byte of each char is written, so only ASCII tags such as RIFF come out as
     * intended.
     */
    private static void writeAscii(DataOutputStream outputStream, String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            outputStream.write(s.charAt(i));
        }
    }

}
