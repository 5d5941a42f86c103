// Single-file Java program (JDK 11+): java tools/AarClasses.java <dir with *.aar> <classes dir>
// Copies the classes of every AAR's classes.jar (and libs/*.jar) into <classes dir>.
import java.io.IOException;
import java.nio.file.*;
import java.util.Collections;
import java.util.zip.*;

public class AarClasses {
    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]), out = Paths.get(args[1]).toAbsolutePath().normalize();
        // A missing input directory exits quietly, printing nothing.
        if (!Files.isDirectory(in)) return;
        int n = 0;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(in, "*.aar")) {
            for (Path aar : aars) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String name = e.getName();
                        if (!name.equals("classes.jar") && !(name.startsWith("libs/") && name.endsWith(".jar"))) continue;
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                                // Skipping META-INF keeps the jars' manifests and signature files
                                // out of the output.
                                if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                                Path target = out.resolve(c.getName()).normalize();
                                // A path that leaves the output directory, say through "..",
                                // aborts the whole run.
                                if (!target.startsWith(out)) throw new IOException("bad entry " + c.getName());
                                Files.createDirectories(target.getParent());
                                // Same-named entries overwrite each other, and the order of AARs
                                // is unspecified. n counts every file, not just classes.
                                Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
                                n++;
                            }
                        }
                    }
                }
            }
        }
        System.out.println("AarClasses: " + n + " classes from " + in + " -> " + out);
    }
}
