#!/usr/bin/env python3
"""Starts the Eclipse IDE workbench with the three plug-ins, the CDT stand-in and their libraries.

Run after the build (README): python3 launch/start.py [WORKSPACE]
It lays out launch/target/eclipse (plugins/ and configuration/config.ini), writes the sdk.info
that the SDK would normally write beside the install folder (TIZEN_SDK_DATA_PATH pointing at
launch/target/sdkdata), and points the model server address at http://localhost:8000/.
"""
import glob, os, shutil, subprocess, sys, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
TARGET = os.path.join(HERE, 'target')
INSTALL = os.path.join(TARGET, 'eclipse')
PLUGINS = os.path.join(INSTALL, 'plugins')
START = {'org.apache.felix.scr': '@1:start', 'org.eclipse.equinox.common': '@2:start',
         'org.eclipse.equinox.event': '@2:start', 'org.eclipse.core.runtime': '@4:start'}


def manifest(jar):
    with zipfile.ZipFile(jar) as z:
        try:
            text = z.read('META-INF/MANIFEST.MF').decode('utf-8', 'replace')
        except KeyError:
            return {}
    headers, last = {}, None
    for line in text.splitlines():
        if line.startswith(' ') and last:
            headers[last] += line[1:]
        elif ':' in line:
            last, value = line.split(':', 1)
            headers[last] = value.strip()
    return headers


def main():
    jars = glob.glob(os.path.join(TARGET, 'deps', '*.jar'))
    for pattern in ('wrappers/*/target/*.jar', 'stubs/*/target/*.jar', '00?_*/target/*.jar'):
        jars += [j for j in glob.glob(os.path.join(ROOT, pattern)) if '.tests' not in j]
    if not jars:
        sys.exit('Nothing built yet: run the build command of the README first.')
    shutil.rmtree(INSTALL, ignore_errors=True)
    os.makedirs(PLUGINS)
    bundles = []
    for jar in jars:
        headers = manifest(jar)
        name = headers.get('Bundle-SymbolicName', '').split(';')[0].strip()
        if not name:
            continue
        path = os.path.join(PLUGINS, '%s_%s' % (name, headers.get('Bundle-Version', '0.0.0')))
        if headers.get('Eclipse-BundleShape') == 'dir':
            zipfile.ZipFile(jar).extractall(path)
        else:
            path += '.jar'
            shutil.copy(jar, path)
        if name in ('org.eclipse.osgi', 'org.eclipse.equinox.launcher'):
            continue
        start = '' if 'Fragment-Host' in headers else START.get(name, '')
        bundles.append('reference:file:%s%s' % (path, start))
    os.makedirs(os.path.join(INSTALL, 'configuration'))
    with open(os.path.join(INSTALL, 'configuration', 'config.ini'), 'w') as f:
        f.write('osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\n'
                'eclipse.application=org.eclipse.ui.ide.workbench\n' % ','.join(bundles))
    data = os.path.join(TARGET, 'sdkdata')
    os.makedirs(data, exist_ok=True)
    # Downloaded model zips were unpacked into the install just laid anew: let the next update fetch them again.
    for downloaded in glob.glob(os.path.join(data, 'smartthings', '*.zip')):
        os.remove(downloaded)
    with open(os.path.join(TARGET, 'sdk.info'), 'w') as f:
        f.write('TIZEN_SDK_INSTALLED_PATH=%s\nTIZEN_SDK_DATA_PATH=%s\n' % (TARGET, data))
    customization = os.path.join(TARGET, 'plugin_customization.ini')
    with open(customization, 'w') as f:
        f.write('org.ixvanix.ocf.core/KEY_REMOTE_REPO_ADDRESS=http://localhost:8000/\n')
    workspace = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(TARGET, 'workspace')
    launcher = glob.glob(os.path.join(PLUGINS, 'org.eclipse.equinox.launcher_*.jar'))[0]
    sys.exit(subprocess.call(['java', '-jar', launcher, '-data', workspace, '-consoleLog',
                              '-pluginCustomization', customization]))


if __name__ == '__main__':
    main()
