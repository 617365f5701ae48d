// Run by gmavenplus-plugin in generate-sources (bound variables: project, session, log).
// Copies src/main/java to target/src-main, leaving out every file named in build-support/not-built.txt
// (one path relative to src/main/java a line, then a tab and the reason it is not built yet; # comments).
// Kotlin, kapt and javac all read the copy. Also adds stubs/android (stand-ins for outside SDKs) as a
// source root for javac (pom.xml's drop-generated-duplicates adds src/main/room-impl after kapt).
import java.nio.file.Files
import java.nio.file.StandardCopyOption

File base = project.basedir
File src = new File(base, 'src/main/java')
File out = new File(project.build.directory, 'src-main')
Set<String> skip = new HashSet<>()
File list = new File(base, 'build-support/not-built.txt')
if (list.exists()) list.eachLine { line ->
    def path = line.split('\t')[0].trim()
    if (path && !path.startsWith('#')) skip << path
}
out.deleteDir()
int copied = 0
src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    String rel = src.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (skip.contains(rel)) return
    File dest = new File(out, rel)
    dest.parentFile.mkdirs()
    Files.copy(f.toPath(), dest.toPath(), StandardCopyOption.COPY_ATTRIBUTES)
    copied++
}
log.info("src-main: ${copied} files built, ${skip.size()} left out (build-support/not-built.txt)")
project.addCompileSourceRoot(new File(base, 'stubs/android').path)
