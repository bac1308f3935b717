#!/usr/bin/env python3
"""Rewrites the NOT-YET-COMPILING blocks of pom.xml: compiles every source file (src/main/java,
stubs/java, the generated R), drops each file that fails, and repeats until the rest compiles.
Kotlin files (src/main/kotlin) go the same way through the kotlin-maven-plugin. Run it after every merge; never edit
the blocks by hand. `--why FILE...` prints the errors of the named files instead of writing."""
import os, re, shutil, subprocess, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(top)
target = 'target'
check = os.path.join(target, 'excludes-check')

def mvn(*args):
    r = subprocess.run(['mvn', '-B', '-q'] + list(args), capture_output=True, text=True)
    return r.returncode, r.stdout + r.stderr

def sources(ext, roots):
    out = []
    for root in roots:
        for dp, _, fn in os.walk(root):
            out += [os.path.join(dp, f) for f in fn if f.endswith(ext)]
    return sorted(out)

def write_block(name, files, indent):
    pom = open('pom.xml', encoding='utf-8').read()
    pat = re.compile(r'(<!-- %s BEGIN[^>]*-->\n)(.*?)([ \t]*<!-- %s END -->)' % (name, name), re.S)
    body = ''.join('%s<exclude>%s</exclude>\n' % (indent, f) for f in files)
    pom = pat.sub(lambda m: m.group(1) + body + m.group(3), pom)
    open('pom.xml', 'w', encoding='utf-8').write(pom)

def rel(path):
    return os.path.relpath(path, 'src/main/kotlin' if path.endswith('.kt') else 'src/main/java')

def compile_kotlin(kt_in):
    shutil.rmtree(os.path.join(target, 'kotlin-src'), ignore_errors=True)
    for f in kt_in:
        d = os.path.join(target, 'kotlin-src', os.path.dirname(rel(f)))
        os.makedirs(d, exist_ok=True)
        shutil.copy(f, d)
    out = os.path.join(check, 'kotlin')
    shutil.rmtree(out, ignore_errors=True)
    if not kt_in:
        return set(), ''
    rc, log = mvn('kotlin:compile@compile', '-Dkotlin.out=' + os.path.abspath(out))
    bad = set()
    for m in re.finditer(r'(?:e: file://|\[ERROR\] )(/\S+?\.kt):', log):
        p = os.path.relpath(m.group(1), os.path.abspath(os.path.join(target, 'kotlin-src')))
        bad.add(os.path.join('src/main/kotlin', p))
    if rc != 0 and not bad:
        sys.exit('kotlin failed without a file to drop:\n' + log[-3000:])
    return bad, log

def compile_java(java_in, cp):
    out = os.path.join(check, 'java')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    argfile = os.path.join(check, 'files.txt')
    open(argfile, 'w').write('\n'.join(java_in) + '\n')
    r = subprocess.run(['javac', '-J-Xmx3g', '-d', out, '-cp', cp, '-proc:none', '-implicit:none', '-nowarn',
                        '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8',
                        '@' + argfile], capture_output=True, text=True)
    log = r.stdout + r.stderr
    bad = set(os.path.relpath(m.group(1)) for m in re.finditer(r'^(\S+?\.java):\d+: error:', log, re.M))
    if r.returncode != 0 and not bad:
        sys.exit('javac failed without a file to drop:\n' + log[-3000:])
    return bad, log

def main():
    why = sys.argv[2:] if sys.argv[1:2] == ['--why'] else None
    rc, log = mvn('generate-sources', 'dependency:build-classpath', '-Dmdep.outputFile=target/classpath.txt',
                  '-DincludeScope=compile')
    if rc != 0:
        sys.exit(log)
    os.makedirs(check, exist_ok=True)
    cp = open(os.path.join(target, 'classpath.txt')).read().strip()
    cp += os.pathsep + os.path.join(target, 'aar-classes') + os.pathsep + os.path.join(check, 'kotlin')
    kt = sources('.kt', ['src/main/kotlin'])
    java = sources('.java', ['src/main/java', 'stubs/java', os.path.join(target, 'generated-sources', 'r')])
    kt_out, java_out, logs = set(), set(), {}
    while True:
        bad, log = compile_kotlin([f for f in kt if f not in kt_out])
        for f in bad:
            logs[f] = log
        kt_out |= bad
        if not bad:
            break
    while True:
        bad, log = compile_java([f for f in java if f not in java_out], cp)
        for f in bad:
            logs[f] = log
        java_out |= bad
        print('dropped %d more java files (%d out)' % (len(bad), len(java_out)), file=sys.stderr)
        if not bad:
            break
    if why:
        for f in why:
            f = os.path.relpath(f)
            if f not in logs:
                print('%s: compiles' % f)
                continue
            for block in re.findall(r'^%s:\d+: error:.*?(?=^\S+\.java:\d+: |\Z)' % re.escape(f), logs[f], re.M | re.S):
                print(block.rstrip())
            for line in logs[f].splitlines():
                if f.endswith('.kt') and os.path.basename(f) in line:
                    print(line)
        return
    outside = sorted(f for f in java_out | kt_out if not f.startswith(('src/main/java/', 'src/main/kotlin/')))
    if outside:
        sys.exit('files outside src/main fail to compile; mend them: %s\n(`--why` shows the errors)' % ' '.join(outside))
    write_block('NOT-YET-COMPILING', sorted(rel(f) for f in java_out), ' ' * 12)
    write_block('NOT-YET-COMPILING-KOTLIN', sorted(rel(f) for f in kt_out), ' ' * 20)
    print('%d java and %d kotlin files left out' % (len(java_out), len(kt_out)))

if __name__ == '__main__':
    main()
