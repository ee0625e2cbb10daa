/*
 * Times three ways of writing the same record stream: PyronixBuff, a heap ByteBuffer and a
 * DataOutputStream over a ByteArrayOutputStream. main warms every path up, then for three rounds
 * averages many timed runs per path and prints each mean in milliseconds. Each run writes
 * ITERATIONS records of an int, a long, a float, a flag byte and a length-prefixed string into a
 * fresh buffer.
 */
package es.selrovel.util.serializable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class Test {
    /**
     * In the first two paths each record is 4+8+4+1+4+17 = 38 bytes, so one run writes 3,800,000
     * bytes.
     */
    private static final int ITERATIONS = 100_000;
    private static final int RUNS = 1000;
    private static final String TEST_STRING = "PyronixTestString";

    private enum BufferType { PYRONIX, BYTEBUFFER, BYTEARRAYOUTPUT }

    public static void main(String[] args) throws Exception {
        System.out.println("===== BENCHMARK START =====");

        warmup();

        for (int i = 0; i < 3; i++) {
            double pyronixAvg = benchmarkRepeated(BufferType.PYRONIX);
            double byteBufferAvg = benchmarkRepeated(BufferType.BYTEBUFFER);
            double byteArrayOutAvg = benchmarkRepeated(BufferType.BYTEARRAYOUTPUT);

            System.out.printf("[PyronixBuff] Average Time: %.2f ms%n", pyronixAvg);
            System.out.printf("[ByteBuffer] Average Time: %.2f ms%n", byteBufferAvg);
            System.out.printf("[ByteArrayOutputStream] Average Time: %.2f ms%n", byteArrayOutAvg);
        }

        System.out.println("===== BENCHMARK END =====");
    }

    private static void warmup() throws Exception {
        System.out.println("Warming up JVM...");
        // Results are discarded; these rounds only let the JVM compile the hot write paths before
        // the measured ones.
        for (int i = 0; i < 100; i++) {
            runBenchmark(BufferType.BYTEARRAYOUTPUT);
            runBenchmark(BufferType.PYRONIX);
            runBenchmark(BufferType.BYTEBUFFER);
        }
        System.out.println("Warmup done.\n");
    }

    private static double benchmarkRepeated(BufferType type) throws IOException {
        // Mean over RUNS runs, each building a new buffer, so allocation cost is part of every
        // sample.
        double total = 0;
        for (int i = 0; i < RUNS; i++) {
            total += runBenchmark(type);
        }
        return total / RUNS;
    }


    private static double runBenchmark(BufferType type) throws IOException {
        long start = System.nanoTime();
        switch (type) {
            case PYRONIX -> runPyronixBuff();
            case BYTEBUFFER -> runByteBuffer();
            case BYTEARRAYOUTPUT -> runByteArrayOutputStream();
        }
        long end = System.nanoTime();
        // Nanoseconds to milliseconds, e.g. 2,500,000 ns gives 2.5 ms.
        return (end - start) / 1_000_000.0; // ms
    }

    private static void runPyronixBuff() {
        // 4,000,000 bytes covers the 3,800,000 written, so ensureCapacity never grows the array
        // inside the loop.
        PyronixBuff buff = PyronixBuff.allocate(4_000_000);
        for (int i = 0; i < ITERATIONS; i++) {
            buff.writeInt(i);
            buff.writeLong(i * 2L);
            buff.writeFloat(i * 1.5f);
            buff.writeBoolean(i % 2 == 0);
            buff.writeString(TEST_STRING);
        }
        // toByteArray copies the written prefix, so that copy is part of the measured time.
        buff.toByteArray();
    }

    private static void runByteBuffer() {
        // A heap ByteBuffer cannot grow; the 3,800,000 bytes fit under this size, otherwise put
        // would throw BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(4_000_000);
        for (int i = 0; i < ITERATIONS; i++) {
            buffer.putInt(i);
            buffer.putLong(i * 2L);
            buffer.putFloat(i * 1.5f);
            buffer.put((byte) (i % 2));
            byte[] str = TEST_STRING.getBytes(StandardCharsets.UTF_8);
            buffer.putInt(str.length);
            buffer.put(str);
        }
        buffer.array();
    }

    private static void runByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteArray);
        for (int i = 0; i < ITERATIONS; i++) {
            dataOut.writeInt(i);
            dataOut.writeLong(i * 2L);
            dataOut.writeFloat(i * 1.5f);
            dataOut.writeBoolean(i % 2 == 0);
            // writeUTF uses a 2-byte length prefix, so these records are 36 bytes rather than 38.
            dataOut.writeUTF(TEST_STRING);
        }
        dataOut.flush();
    }
}
