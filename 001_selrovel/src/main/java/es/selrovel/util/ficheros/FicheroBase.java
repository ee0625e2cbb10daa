/*
 * Wraps one file path with helpers to create, delete, read and write it as UTF-8 text lines. I/O
 * failures are printed as stack traces and never thrown, so callers get an empty or partial result
 * instead of an exception. Writing always creates the file first, and reading goes line by line
 * through a consumer, which getAllLines uses to collect a list.
 */
package es.selrovel.util.ficheros;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class FicheroBase {

    public static FicheroBase of(Path ruta) {
        return new FicheroBase(ruta);
    }

    protected File archivo;
    protected Path ruta;
    protected FicheroBase(Path ruta) {
        this.ruta = ruta;
        this.archivo = ruta.toFile();
    }

    public Path getRuta() {
        return this.ruta;
    }

    public boolean existe() {
        return this.archivo.exists();
    }

    public void crearSiNoExiste() {
        try {
            File parent = this.archivo.getParentFile();
            // Parent directories are created first because createNewFile fails when they are
            // missing.
            if (parent != null) parent.mkdirs();

            if(!this.archivo.exists()) this.archivo.createNewFile();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    private boolean borrarCarpeta(File directoryToBeDeleted) {
        File[] allContents = directoryToBeDeleted.listFiles();

        // Children are removed depth-first because File.delete only removes a directory once it is
        // empty.
        if (allContents != null) for (File file : allContents) this.borrarCarpeta(file);

        return directoryToBeDeleted.delete();
    }

    public void borrar() {
        if(!this.archivo.exists()) return;

        if(this.archivo.isDirectory()) this.borrarCarpeta(this.archivo);
        else this.archivo.delete();
    }

    public void escribirLineas(List<String> lineas) {
        this.crearSiNoExiste();

        // newBufferedWriter with no options truncates existing content, so the list replaces the
        // file rather than being appended.
        try (BufferedWriter out = Files.newBufferedWriter(this.archivo.toPath(), StandardCharsets.UTF_8)) {
            for(String linea : lineas) {
                out.write(linea);
                out.newLine();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void vaciar() {
        // Writing zero lines leaves the file in place with length zero.
        this.escribirLineas(Collections.emptyList());
    }

    public List<String> getAllLines() {
        List<String> lineas = new ArrayList<>();

        this.ejecutarFuncionACadaLinea(lineas::add);

        return lineas;
    }

    public void ejecutarFuncionACadaLinea(Consumer<String> consumerLinea) {
        try (BufferedReader reader = Files.newBufferedReader(this.archivo.toPath(), StandardCharsets.UTF_8)) {
            String lineaActual;

            while ((lineaActual = reader.readLine()) != null) consumerLinea.accept(lineaActual);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

}
